// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry: the item data component of armour perks.
package com.hollingsworth.arsnouveau.setup.registry;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class DataComponentRegistry {
    private DataComponentRegistry() {
    }

    /**
     * Built without a codec, so unlike Ars Nouveau's persistent component, the tier here is not
     * saved with the item.
     */
    public static final DataComponentType<ArmorPerkHolder> ARMOR_PERKS = DataComponentType.<ArmorPerkHolder>builder().build();

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(
                ResourceLocation.fromNamespaceAndPath("ars_nouveau", "armor_perks"), ARMOR_PERKS);
    }
}
