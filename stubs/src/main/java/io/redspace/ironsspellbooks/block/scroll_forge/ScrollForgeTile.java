// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.block.scroll_forge.ScrollForgeTile: the scroll forge block entity.
package io.redspace.ironsspellbooks.block.scroll_forge;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ScrollForgeTile extends BlockEntity {
    public ScrollForgeTile(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
