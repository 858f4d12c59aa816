/*
 * Casts Anchor Blink for a beneficial execution anchor held by a server player. After the spell's
 * own pre-cast check passes for that player, it builds the blink dagger and reads its damage and
 * range through the mixin accessor. The dagger is placed just ahead of and below the player's
 * eyes, thrown along the anchor's sampled direction, and spawned once through EffectResources.
 * Only a successful spawn ends the player's Edge Dancer state.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeAnchorAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlinkDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancerManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Anchor Blink: throws the blink dagger from the anchored player along the anchor's direction. */
public final class AnchorBlinkAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // Rejects a missing anchor, an anchor whose entity is not a ServerPlayer, and a player
        // riding something.
        if (!(anchor != null && anchor.entity() instanceof ServerPlayer actor) || actor.isPassenger()) {
            return false;
        }
        // The pre-cast check runs for the anchored player rather than the caster, with a new
        // MagicData instance.
        if (!ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), actor, new MagicData())) {
            return false;
        }
        ApprenticeAnchorAccess access = (ApprenticeAnchorAccess) ctx.spell();
        Vec3 forward = anchor.sample().direction().normalize();
        AnchorBlinkDaggerEntity dagger = new AnchorBlinkDaggerEntity(
                EntityRegistry.ANCHOR_BLINK_DAGGER.get(), ctx.world(), actor);
        dagger.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
        dagger.setMaximumRange(access.briraRex$range(ctx.level(), ctx.caster()));
        // The dagger starts 0.4 blocks ahead of the eyes along the unit direction and 0.18 lower.
        // For example, eyes at y=65.62 looking level give y=65.44.
        dagger.setPos(actor.getEyePosition().add(forward.scale(0.4)).add(0.0, -0.18, 0.0));
        dagger.shoot(forward.x, forward.y, forward.z, access.briraRex$speed(), 0.0F);
        // If the spawn is refused, Edge Dancer stays active and the cast reports failure.
        if (!EffectResources.spawnOnce(ctx.withExecutor(actor), dagger, 300)) {
            return false;
        }
        EdgeDancerManager.deactivate(actor, true);
        return true;
    }
}
