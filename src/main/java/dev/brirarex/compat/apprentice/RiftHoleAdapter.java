/*
 * Replaces blocks behind a targeted face with rift hole blocks that revert after a set time.
 * applyAt checks the server-player caster, block hit, allowed dimension, range and block safety.
 * It then walks layers from the hit block inward, opposite the face, placing a 3x3 square of holes
 * per layer. Each hole's block entity stores the replaced state, the owner, a link UUID shared by
 * the whole cast and an expiry time. The expiry is also written to persistent data, and tick reads
 * it there to restore the replaced state once game time reaches it.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import java.util.UUID;

import jp.aquafactory.apprenticecodex.config.ApprenticeCodexServerConfig;
import jp.aquafactory.apprenticecodex.registry.BlockRegistry;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHole;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHoleBlockEntity;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHoleBlockSafety;
import jp.aquafactory.apprenticecodex.utility.BlockTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Carves a temporary tunnel of Rift Hole blocks into the targeted face. */
public final class RiftHoleAdapter implements LocationSpellAdapter {
    /**
     * The expiry is copied into block-entity persistent data under this key so tick can find it.
     */
    private static final String EXPIRY = "irons_nouveau_rift_expiry";

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        if (!(ctx.caster() instanceof ServerPlayer player)
                || !(hit instanceof BlockHitResult origin)
                || hit.getType() != HitResult.Type.BLOCK
                || !ApprenticeCodexServerConfig.isRiftHoleDimensionAllowed(
                ctx.world().dimension().location())) {
            return false;
        }

        BlockPos originPos = origin.getBlockPos();
        // One targeting range serves both the reach check and the tunnel depth.
        double range = ((RiftHole) ctx.spell()).getClientBlockTargetingRange(
                ctx.level(), ctx.caster());
        // Reach is measured from the eyes to the exact hit point, compared squared.
        if (!ctx.world().hasChunkAt(originPos)
                || player.getEyePosition().distanceToSqr(hit.getLocation())
                > range * range
                || !RiftHoleBlockSafety.isTargetBlock(ctx.world(), originPos)
                || !RiftHoleBlockSafety.canReplace(ctx.world(), originPos)) {
            return false;
        }

        Direction facing = origin.getDirection();
        // All holes placed by one cast share this random link.
        UUID link = UUID.randomUUID();
        // Expiry is absolute game time: 200 ticks scaled by the duration multiplier, added to the
        // current time.
        long expiry = ctx.world().getGameTime() + EffectResources.ticks(200.0D * ctx.duration());
        int placed = 0;
        // Depth is the range rounded down, with a minimum of one: range 6.7 gives 6 layers and
        // range 0.5 gives 1.
        int forward = Math.max(1, (int) Math.floor(range));

        // Each layer is a 3x3 square centered on the line through the hit block.
        for (int depth = 0; depth < forward; depth++) {
            // Depth 0 is the hit block itself; stepping opposite the face goes into the surface,
            // so a top-face hit digs downward.
            BlockPos layer = originPos.relative(facing.getOpposite(), depth);
            // An unloaded or out-of-border layer centre stops all deeper layers, whereas a failing
            // single cell below only skips that cell.
            if (!ctx.world().hasChunkAt(layer)
                    || !ctx.world().getWorldBorder().isWithinBounds(layer)) break;
            for (int lateral = -1; lateral <= 1; lateral++) {
                for (int vertical = -1; vertical <= 1; vertical++) {
                    // The square spans the two axes other than the facing axis; an X face yields a
                    // square in y and z.
                    BlockPos target = switch (facing.getAxis()) {
                        case X -> layer.offset(0, lateral, vertical);
                        case Y -> layer.offset(lateral, 0, vertical);
                        case Z -> layer.offset(lateral, vertical, 0);
                    };
                    if (!ctx.world().hasChunkAt(target)
                            || ctx.world().isOutsideBuildHeight(target)
                            || !ctx.world().getWorldBorder().isWithinBounds(target)
                            || !RiftHoleBlockSafety.canReplace(ctx.world(), target)) {
                        continue;
                    }
                    // The state is captured before placement so it can be stored for restoration
                    // or put back directly.
                    BlockState original = ctx.world().getBlockState(target);
                    BlockState hole = BlockRegistry.RIFT_HOLE.get().defaultBlockState();
                    if (!BlockTools.tryPlaceBlockByEntity(ctx.world(), player, target, hole, facing)) {
                        continue;
                    }
                    // If the placed block has no rift hole block entity, the captured state is
                    // restored at once and the cell is not counted.
                    if (ctx.world().getBlockEntity(target)
                            instanceof RiftHoleBlockEntity block) {
                        block.initialize(original, player.getUUID(), link, expiry);
                        block.getPersistentData().putLong(EXPIRY, expiry);
                        block.setChanged();
                        placed++;
                        Vec3 center = target.getCenter();
                        ctx.world().sendParticles(ParticleTypes.REVERSE_PORTAL,
                                center.x, center.y, center.z, 3, 0.15, 0.15, 0.15, 0.0D);
                    } else {
                        ctx.world().setBlockAndUpdate(target, original);
                    }
                }
            }
        }
        // The cast succeeds if at least one hole was placed.
        return placed > 0;
    }

    /**
     * Does nothing on the client, without an expiry key, or before the expiry time. At or after
     * expiry a rift hole block entity is replaced by its stored original state; other block
     * entities carrying the key are left unchanged.
     */
    public static void tick(BlockEntity entity) {
        Level level = entity.getLevel();
        if (level == null || level.isClientSide
                || !entity.getPersistentData().contains(EXPIRY)
                || level.getGameTime() < entity.getPersistentData().getLong(EXPIRY)) {
            return;
        }
        if (entity instanceof RiftHoleBlockEntity block) {
            level.setBlockAndUpdate(entity.getBlockPos(), block.getOriginalState());
        }
    }
}
