// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.util.PerkUtil: reads an item's perk holder.
package com.hollingsworth.arsnouveau.api.util;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;
import net.minecraft.world.item.ItemStack;

public final class PerkUtil {
    private PerkUtil() {
    }

    /** The stack's armour perk holder, or null when it has none. */
    public static ArmorPerkHolder getPerkHolder(ItemStack stack) {
        return stack == null || stack.isEmpty() ? null : stack.get(DataComponentRegistry.ARMOR_PERKS);
    }
}
