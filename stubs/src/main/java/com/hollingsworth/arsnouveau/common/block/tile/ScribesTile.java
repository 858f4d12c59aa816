// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.common.block.tile.ScribesTile: the scribe's table block entity.
package com.hollingsworth.arsnouveau.common.block.tile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ScribesTile extends BlockEntity {
    public ScribesTile(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
