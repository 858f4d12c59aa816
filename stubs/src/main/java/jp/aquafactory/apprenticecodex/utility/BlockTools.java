// Stand-in for Apprentice's Codex BlockTools: placing a block on behalf of an entity, with its permission checks.
package jp.aquafactory.apprenticecodex.utility;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockTools {
    private BlockTools() {
    }

    /** Places state at pos when the cell is loaded and (for players) interactable; returns whether it was placed. */
    public static boolean tryPlaceBlockByEntity(ServerLevel level, Entity placer, BlockPos pos, BlockState state, Direction face) {
        if (!level.hasChunkAt(pos) || level.isOutsideBuildHeight(pos)) return false;
        if (placer instanceof Player player && (!level.mayInteract(player, pos) || !player.mayUseItemAt(pos, face, ItemStack.EMPTY))) return false;
        return level.setBlock(pos, state, 3);
    }
}
