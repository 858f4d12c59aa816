// Stand-in for NeoForge's net.neoforged.neoforge.registries.NeoForgeRegistries: the registries NeoForge adds to the game.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.crafting.IngredientType;

/**
 * Holds only ingredient types, while NeoForge's class also holds other registries, such as fluid
 * types.
 */
public final class NeoForgeRegistries {
    private NeoForgeRegistries() {
    }

    public static final Registry<IngredientType<?>> INGREDIENT_TYPES = BuiltInRegistries.registry(Keys.INGREDIENT_TYPES);

    public static final class Keys {
        private Keys() {
        }

        public static final ResourceKey<Registry<IngredientType<?>>> INGREDIENT_TYPES =
                ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("neoforge", "ingredient_serializer"));
    }
}
