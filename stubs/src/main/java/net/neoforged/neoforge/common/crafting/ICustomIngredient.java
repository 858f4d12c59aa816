// Stand-in for NeoForge's net.neoforged.neoforge.common.crafting.ICustomIngredient: a recipe ingredient that a mod defines.
package net.neoforged.neoforge.common.crafting;

import java.util.stream.Stream;
import net.minecraft.world.item.ItemStack;

public interface ICustomIngredient {
    boolean test(ItemStack stack);

    /** The stacks shown for this ingredient. */
    Stream<ItemStack> getItems();

    /** Whether matching depends on the item alone. */
    boolean isSimple();

    IngredientType<?> getType();
}
