// Stand-in for Minecraft's net.minecraft.world.level.LevelAccessor: the view of a level that level events hand out.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    boolean isClientSide();

    long getGameTime();

    BlockState getBlockState(BlockPos pos);
}
