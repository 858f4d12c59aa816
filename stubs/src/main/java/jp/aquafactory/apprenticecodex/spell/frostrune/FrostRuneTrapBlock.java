// Stand-in for Apprentice's Codex FrostRuneTrapBlock: the rune block of a Frost Rune, facing the surface it sits on, holding its trap block entity.
package jp.aquafactory.apprenticecodex.spell.frostrune;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class FrostRuneTrapBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    public FrostRuneTrapBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new FrostRuneTrapBlockEntity(pos, state);
    }
}
