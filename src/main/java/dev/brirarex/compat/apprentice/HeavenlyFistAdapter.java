/*
 * Drops a single Heavenly Fist at an entity's centre or at the block space in front of a hit face.
 * The fist's damage, capacity and radius come from the spell, with the radius widened by the AoE
 * bonus. It is spawned once with a 32-tick lifetime after checks on chunk loading, build height
 * and the world border.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeFistAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFistFistEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Entity- or block-centered single-application Add-to-Location for Heavenly Fist. */
public final class HeavenlyFistAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution raw, HitResult hit) {
        // The target is bound into the resolution first, so the nature payload and the spawn both
        // see the hit.
        Resolution ctx = raw.withTarget(hit);
        Vec3 center;
        if (hit instanceof EntityHitResult selected) {
            center = selected.getEntity().getBoundingBox().getCenter();
        } else if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // For a block hit, the centre is the middle of the neighbouring block on the hit face,
            // not the struck block. A miss-type block result falls through to the refusal.
            center = block.getBlockPos().relative(block.getDirection()).getCenter();
        } else return false;
        // The checks use the block that contains the centre point, so an entity centre counts as
        // the block it lies in.
        BlockPos pos = BlockPos.containing(center);
        if (!ctx.world().hasChunkAt(pos) || ctx.world().isOutsideBuildHeight(pos)
                || !ctx.world().getWorldBorder().isWithinBounds(pos)) return false;

        ApprenticeFistAccess access = (ApprenticeFistAccess)ctx.spell();
        HeavenlyFistFistEntity fist = new HeavenlyFistFistEntity(
                EntityRegistry.HEAVENLY_FIST_FIST.get(), ctx.world(), ctx.damageOwner(), center,
                access.briraRex$damage(ctx.level(), ctx.caster()),
                access.briraRex$radius(ctx.level(), ctx.caster())
                        + (float)AugmentScaling.radius(ctx.stats().getAoeMultiplier()),
                access.briraRex$capacity(ctx.level(), ctx.caster()));
        fist.setYRot(ctx.caster().getYHeadRot()); fist.setXRot(0.0F);
        NaturePayload.bind(fist, ctx, center);
        // The spawn result is the adapter's result; a failed spawn reports that nothing was
        // applied.
        return EffectResources.spawnOnce(ctx, fist, 32);
    }
}
