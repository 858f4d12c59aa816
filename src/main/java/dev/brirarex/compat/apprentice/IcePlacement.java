/*
 * Turns a block or entity hit into an ice placement target holding a support block, hit face and
 * placement cell. It returns null for other hit types, for cells that are unloaded, outside the
 * border or outside build height, and for player casters that may not interact or use items there.
 * Unlike the lamp placement, it does not check whether the cell is replaceable.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Shared ice placement target: support block, face, and placement cell. */
public final class IcePlacement {
    public static BlockTargetData target(Resolution ctx, HitResult hit) {
        final Direction face;
        final BlockPos support;
        final BlockPos pos;
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            face = block.getDirection();
            support = block.getBlockPos();
            // The cell beyond the hit face: hitting the top of a block gives the cell above it.
            pos = support.relative(face);
        } else if (hit instanceof EntityHitResult selected) {
            pos = selected.getEntity().blockPosition();
            face = Direction.UP;
            // Entity hits place in the entity's cell, supported by the block below it.
            support = pos.below();
        } else return null;
        if (!ctx.world().hasChunkAt(pos)
                || !ctx.world().getWorldBorder().isWithinBounds(pos)
                || ctx.world().isOutsideBuildHeight(pos)
                || (ctx.caster() instanceof Player player
                        && (!ctx.world().mayInteract(player, pos)
                                || !player.mayUseItemAt(pos, face, ItemStack.EMPTY)))) return null;
        BlockTargetData data = new BlockTargetData();
        // The last argument points from the cell back to its support; a hit on the UP face gives
        // DOWN.
        data.setTarget(support, face, hit.getLocation(), pos, face.getOpposite());
        return data;
    }

    private IcePlacement() {}
}
