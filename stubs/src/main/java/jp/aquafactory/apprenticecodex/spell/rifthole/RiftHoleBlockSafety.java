// Stand-in for Apprentice's Codex RiftHoleBlockSafety: which blocks a rift hole may open in.
package jp.aquafactory.apprenticecodex.spell.rifthole;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public final class RiftHoleBlockSafety {
    private RiftHoleBlockSafety() {
    }

    /** A solid, breakable block without block entity (so no container or other hole). */
    public static boolean isTargetBlock(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return !state.isAir() && state.getDestroySpeed(level, pos) >= 0 && level.getBlockEntity(pos) == null;
    }

    /** Whether a hole may take the cell: a target block in a loaded cell inside the world. */
    public static boolean canReplace(ServerLevel level, BlockPos pos) {
        return level.hasChunkAt(pos) && !level.isOutsideBuildHeight(pos) && isTargetBlock(level, pos);
    }
}
