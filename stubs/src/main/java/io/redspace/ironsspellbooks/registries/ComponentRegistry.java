// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.registries.ComponentRegistry: the item data component that holds a spell container.
package io.redspace.ironsspellbooks.registries;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ComponentRegistry {
    private ComponentRegistry() {
    }

    /**
     * No codec here, unlike Iron's Spells, whose spell containers are saved.
     */
    public static final DataComponentType<ISpellContainer> SPELL_CONTAINER = DataComponentType.<ISpellContainer>builder().build();

    static {
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(
                ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spell_container"), SPELL_CONTAINER);
    }
}
