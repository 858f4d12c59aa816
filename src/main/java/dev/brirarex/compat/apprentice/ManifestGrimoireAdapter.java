/*
 * Spawns a floating, motionless ender grimoire item at a point derived from the anchor and plays
 * particles there. Entity anchors place it 1.5 blocks ahead horizontally, block hits nudge it off
 * the struck face, and other anchors use the sampled origin. The spawn is refused when the point
 * is unloaded, outside the world or blocked.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.registry.ItemRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Drops a floating ender grimoire ahead of an entity anchor or beside the hit block face. */
public final class ManifestGrimoireAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        var anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) return false;
        var sample = anchor.sample();
        Vec3 pos = sample.origin();
        if (anchor.entity() != null) {
            Vec3 forward = sample.direction();
            // The aim is flattened before scaling: a forward of (0.6,-0.8,0) gives (1,0,0) × 1.5.
            // A straight vertical look has zero length, Vec3.normalize returns zero for that, and
            // the item stays at the origin.
            pos = pos.add(new Vec3(forward.x, 0.0, forward.z).normalize().scale(1.5));
        } else if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            Direction side = blockHit.getDirection();
            // Moves 0.2 blocks out along the face normal, so a hit on a top face at y=64.0 places
            // it at y=64.2.
            pos = hit.getLocation().add(side.getStepX() * 0.2, side.getStepY() * 0.2,
                    side.getStepZ() * 0.2);
        }
        BlockPos blockPos = BlockPos.containing(pos);
        // Rejects an unloaded chunk, a point outside build height, or a point beyond the world
        // border, before any entity is created.
        if (!ctx.world().hasChunkAt(blockPos) || ctx.world().isOutsideBuildHeight(blockPos)
                || !ctx.world().getWorldBorder().isWithinBounds(blockPos)) return false;
        ItemEntity grimoire = new ItemEntity(ctx.world(), pos.x, pos.y, pos.z,
                new ItemStack(ItemRegistry.ENDER_GRIMOIRE.get()));
        // No gravity and zero velocity keep it hovering where placed; the pickup delay is 20
        // ticks.
        grimoire.setNoGravity(true);
        grimoire.setDeltaMovement(Vec3.ZERO);
        grimoire.setPickUpDelay(20);
        // The collision check comes first, so a spot inside blocks fails without spawning.
        if (!ctx.world().noCollision(grimoire) || !ctx.world().addFreshEntity(grimoire)) return false;
        // Particles play only after a successful spawn.
        ctx.world().sendParticles(ParticleTypes.END_ROD, pos.x, pos.y, pos.z,
                4, 0.2, 0.2, 0.2, 0.01);
        ctx.world().sendParticles(ParticleTypes.FIREWORK, pos.x, pos.y, pos.z,
                6, 0.2, 0.2, 0.2, 0.01);
        ctx.world().sendParticles(ParticleTypes.PORTAL, pos.x, pos.y, pos.z,
                32, 0.2, 0.2, 0.2, 0.01);
        return true;
    }
}
