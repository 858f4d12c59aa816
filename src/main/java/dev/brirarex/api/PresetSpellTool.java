package dev.brirarex.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Marks an item that reports a preset level for a spell.
 */
public interface PresetSpellTool {

    /** Level {@code item} grants for {@code spell}. */
    int presetLevel(ItemStack item, ResourceLocation spell);
}
