/*
 * Exposes the native mana slash as both a native-cast adapter and a location-triggered spell. Any
 * method with a CarrierRegistry entry is accepted, and each cast gets its own ManaSlashExecution.
 * applyAt skips the carrier path and starts a CastSession directly from an anchor, with a fixed
 * aim taken at call time.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAccelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDecelerate;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Fires the native mana slash blade, carried by Ars projectiles or from an anchor. */
public final class ManaSlashAdapter implements LocationSpellAdapter, NativeCastAdapter {
    @Override
    public boolean supportsMethod(AbstractSpellPart method) {
        // A method counts as supported exactly when CarrierRegistry has a carrier for it.
        return CarrierRegistry.of(method) != null;
    }

    @Override
    public Set<AbstractAugment> supportedAugments() {
        // Only these five augments are accepted.
        return Set.of(
                AugmentAmplify.INSTANCE,
                AugmentDampen.INSTANCE,
                AugmentAccelerate.INSTANCE,
                AugmentDecelerate.INSTANCE,
                AugmentSplit.INSTANCE);
    }

    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new ManaSlashExecution(world);
    }

    /** Launches along the anchor's direction, slightly ahead of an entity anchor. */
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        // With no anchor, nothing starts and the call fails.
        var anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) return false;
        // The frame retargets to the hit and executes from the anchor entity; its context becomes
        // the session context.
        Resolution frame = ctx.withTarget(hit).withExecutor(anchor.entity());
        var pose = anchor.sample();
        // Entity anchors start 0.35 blocks along the aim, so an origin of (0,1,0) facing (1,0,0)
        // launches from (0.35,1,0); block anchors use the origin as is.
        Vec3 origin = anchor.entity() == null
                ? pose.origin()
                : pose.origin().add(pose.direction().scale(0.35));
        // The modifiers are neutral: a speed multiplier of 1.0 leaves the blade's launch velocity
        // unchanged in ManaSlashExecution.start.
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), 20);
        // The aim supplier captures the origin and direction computed above, the completion
        // callback ignores its argument, and the result of CastSessions.start is returned.
        return CastSessions.start(new CastSession(ctx.world(), frame.context(), plan,
                () -> new CastAim(origin, pose.direction(), null),
                new ManaSlashExecution(ctx.world()), ignored -> {
                })
                .billing(null, false));
    }
}
