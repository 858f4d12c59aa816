// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantments: keys of the vanilla enchantments the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {
    }

    /**
     * The game keeps this registry key in Registries, not in Enchantments.
     */
    public static final ResourceKey<Registry<Enchantment>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("enchantment"));
    public static final ResourceKey<Enchantment> FIRE_ASPECT = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace("fire_aspect"));
}
