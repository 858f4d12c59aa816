// Stand-in for NeoForge's net.neoforged.neoforge.common.crafting.IngredientType: the registered type of a custom ingredient, with the codec that reads it.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.MapCodec;

public record IngredientType<T extends ICustomIngredient>(MapCodec<T> codec) {
}
