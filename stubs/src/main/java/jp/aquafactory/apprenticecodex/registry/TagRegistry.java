// Stand-in for Apprentice's Codex TagRegistry: the mod's block tags.
package jp.aquafactory.apprenticecodex.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class TagRegistry {
    private TagRegistry() {
    }

    public static final class Blocks {
        private Blocks() {
        }

        public static final TagKey<Block> MIST_FORM_PASSABLE = tag("mist_form_passable");
        public static final TagKey<Block> MIST_FORM_IGNORES_MOVEMENT_RESTRICTION = tag("mist_form_ignores_movement_restriction");

        private static TagKey<Block> tag(String name) {
            return TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("apprenticecodex", name));
        }
    }
}
