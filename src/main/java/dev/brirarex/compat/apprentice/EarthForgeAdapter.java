/*
 * Turns a location-spell resolution into a queued Earth Forge job on a block face. A hit on the
 * caster itself is replaced by a fresh block ray trace along the caster's view. The hit face, its
 * centre and a square of positions on the face plane are then checked for loaded chunks, build
 * height and world border. The spell's own position list is filtered by the caster's interaction
 * permissions, and the surviving positions go into a new job that is flagged as managed and
 * submitted to the job manager.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeEarthAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJob;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJobManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Queues an Apprentice Codex Earth Forge job on the targeted block face. */
public final class EarthForgeAdapter implements LocationSpellAdapter {
    /**
     * Returns false without queuing anything when the caster is not a server player, the target is
     * another entity, any checked position is unavailable or no position passes the permission
     * filter.
     */
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        if (!(ctx.caster() instanceof ServerPlayer player)) return false;
        var access = (ApprenticeEarthAccess) ctx.spell();
        // A self-targeted hit becomes a collider-only, fluid-ignoring trace from the eyes, whose
        // length is the spell's native range for this level.
        if (hit instanceof EntityHitResult entityHit) {
            if (entityHit.getEntity() != player) return false;
            Vec3 start = player.getEyePosition();
            hit = ctx.world().clip(new ClipContext(start, start.add(player.getViewVector(1.0F)
                    .scale(access.briraRex$range(ctx.level(), player))), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
        }
        // A trace that hits nothing still yields a BlockHitResult, with type MISS, so the type
        // check is what rejects misses.
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK
                || !available(ctx, block.getBlockPos())) return false;
        var center = access.briraRex$center(ctx.world(), block.getBlockPos(), block.getDirection());
        // Sneaking forces radius 1, so only the centre is checked below.
        int radius = player.isShiftKeyDown() ? 1 : access.briraRex$radius(ctx.level(), player)
                + (int) AugmentScaling.radius(ctx.stats().getAoeMultiplier());
        // Radius 3 gives extent 2, so a 5×5 square of 25 positions is checked; radius 0 or below
        // clamps to extent 0.
        int extent = Math.max(0, radius - 1);
        for (int a = -extent; a <= extent; a++) for (int b = -extent; b <= extent; b++) {
            BlockPos position = switch (block.getDirection().getAxis()) {
                case X -> center.offset(0, a, b);
                case Y -> center.offset(a, 0, b);
                case Z -> center.offset(a, b, 0);
            };
            // Every position on the face plane must be loaded, in build height and inside the border.
            if (!available(ctx, position)) return false;
        }
        // Positions the caster may not interact with or use the main-hand item on are dropped one
        // by one, not failed as a whole.
        List<BlockPos> selected = access.briraRex$positions(ctx.world(), center, block.getDirection(), radius).stream()
                .filter(position -> ctx.world().mayInteract(player, position)
                        && player.mayUseItemAt(position, block.getDirection(), player.getMainHandItem()))
                .toList();
        if (selected.isEmpty()) return false;
        var created = new EarthForgeJob(player, center, selected, block.getDirection(), ctx.world().getGameTime());
        ((EarthForgeWork) created).briraRex$managed();
        EarthForgeJobManager.submit(ctx.world(), created);
        return true;
    }
    private static boolean available(Resolution ctx, BlockPos position) {
        return ctx.world().hasChunkAt(position) && !ctx.world().isOutsideBuildHeight(position)
                && ctx.world().getWorldBorder().isWithinBounds(position);
    }
}
