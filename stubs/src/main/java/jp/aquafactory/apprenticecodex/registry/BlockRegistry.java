// Stand-in for Apprentice's Codex BlockRegistry: the mod's blocks, registered under apprenticecodex:<name>.
package jp.aquafactory.apprenticecodex.registry;

import java.util.function.BiFunction;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlock;
import jp.aquafactory.apprenticecodex.spell.personalshelf.PersonalShelfChestBlockEntity;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHoleBlockEntity;
import jp.aquafactory.apprenticecodex.spell.wizardlamp.WizardlampLanternBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockRegistry {
    private BlockRegistry() {
    }

    public static final RegistryEntry<Block, FrostRuneTrapBlock> FROST_RUNE_TRAP = block("frost_rune_trap",
            new FrostRuneTrapBlock(BlockBehaviour.Properties.of().noCollission().instabreak()));
    public static final RegistryEntry<Block, Block> MAGE_LIGHT_TORCH = block("mage_light_torch",
            new Block(BlockBehaviour.Properties.of().noCollission().instabreak()));
    public static final RegistryEntry<Block, WizardlampLanternBlock> WIZARDLAMP_LANTERN = block("wizardlamp_lantern",
            new WizardlampLanternBlock(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final RegistryEntry<Block, Block> PERSONAL_SHELF_CHEST = block("personal_shelf_chest",
            new WithEntity(BlockBehaviour.Properties.of().strength(2.5F), PersonalShelfChestBlockEntity::new));
    public static final RegistryEntry<Block, Block> RIFT_HOLE = block("rift_hole",
            new WithEntity(BlockBehaviour.Properties.of().noCollission().strength(-1.0F), RiftHoleBlockEntity::new));

    private static <T extends Block> RegistryEntry<Block, T> block(String name, T block) {
        return RegistryEntry.register(BuiltInRegistries.BLOCK, name, block);
    }

    /** A block that keeps a block entity of its own kind. */
    private static final class WithEntity extends Block implements EntityBlock {
        private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory;

        WithEntity(BlockBehaviour.Properties properties, BiFunction<BlockPos, BlockState, ? extends BlockEntity> factory) {
            super(properties);
            this.factory = factory;
        }

        @Override
        public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
            return factory.apply(pos, state);
        }
    }
}
