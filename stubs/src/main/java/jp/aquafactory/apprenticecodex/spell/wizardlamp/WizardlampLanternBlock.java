// Stand-in for Apprentice's Codex WizardlampLanternBlock: the wizard lamp lantern, a block that can be waterlogged.
package jp.aquafactory.apprenticecodex.spell.wizardlamp;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class WizardlampLanternBlock extends Block {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public WizardlampLanternBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(WATERLOGGED, false));
    }
}
