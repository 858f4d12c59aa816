/*
 * Places one permafrost totem at the location resolved from the hit. IcePlacement.target turns the
 * hit into a block target, and PlacementHelper fits the totem's box there. Any existing totem
 * overlapping that box blocks placement. The new totem takes its damage and slowness from the
 * spell accessor and its radius from the area multiplier. It is spawned once through
 * EffectResources with a lifetime, and a sound plays only after a successful spawn.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticePermafrostAccess;

import java.util.Optional;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.registry.SoundRegistry;
import jp.aquafactory.apprenticecodex.spell.PlacementHelper;
import jp.aquafactory.apprenticecodex.spell.totemofpermafrost.TotemOfPermafrostTotemEntity;
import jp.aquafactory.apprenticecodex.utility.AudioTools;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.HitResult;

/** Places one Totem of Permafrost through the native placement helper. */
public final class PermafrostAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        BlockTargetData target = IcePlacement.target(ctx, hit);
        if (target == null) return false;
        Optional<PlacementHelper.PlacementResult> placement = PlacementHelper.resolve(
                ctx.world(), target, TotemOfPermafrostTotemEntity::makePlacementAabb);
        if (placement.isEmpty()) return false;
        PlacementHelper.PlacementResult place = placement.get();

        // Growing the box by 0.1 also catches totems that merely touch it, so two totems cannot be
        // stacked on one spot.
        if (!ctx.world().getEntitiesOfClass(TotemOfPermafrostTotemEntity.class,
                place.placementBox().inflate(0.1)).isEmpty()) {
            return false;
        }

        ApprenticePermafrostAccess spell = (ApprenticePermafrostAccess) ctx.spell();
        TotemOfPermafrostTotemEntity totem = new TotemOfPermafrostTotemEntity(
                EntityRegistry.TOTEM_OF_PERMAFROST_TOTEM.get(), ctx.world());
        totem.setOwner(ctx.damageOwner());
        totem.setAnchorPos(place.blockPos());
        // Damage and slowness are read at the cast level for the caster, not for the damage owner
        // set just above.
        totem.setDamage(spell.briraRex$damage(ctx.level(), ctx.caster()));
        totem.setSlownessAmplifier(spell.briraRex$slow(ctx.level(), ctx.caster()));
        // Radius starts at 3 blocks and adds the augment area scaling.
        totem.setRadius(3.0 + AugmentScaling.radius(ctx.stats().getAoeMultiplier()));
        // Turning 180 degrees makes the totem face back toward the caster; a head yaw of 90 gives
        // 270.
        float yaw = ctx.caster().getYHeadRot() + 180.0F;
        totem.moveTo(place.center().x, place.center().y, place.center().z, yaw, 0.0F);
        totem.setYHeadRot(yaw);
        totem.setYBodyRot(yaw);

        // The damage context is bound before spawning, so it is already present once the totem is
        // in the world.
        NativeSpellDamage.bind(totem, ctx.context());
        // Lifetime is 120 ticks scaled by the duration multiplier; if the spawn is refused, no
        // sound plays and the cast fails.
        if (!EffectResources.spawnOnce(ctx, totem,
                EffectResources.ticks(120.0 * ctx.duration()))) {
            return false;
        }

        AudioTools.playSoundFromEntity(ctx.world(), totem,
                SoundRegistry.VANILLA_INSCRIBE_MANA.get(), SoundSource.PLAYERS,
                0.9F, 1.0F, 0.04F);
        return true;
    }
}
