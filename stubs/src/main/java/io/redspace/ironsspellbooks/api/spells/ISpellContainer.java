// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.ISpellContainer: the spells an item holds, in an item data component.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public interface ISpellContainer {
    int getMaxSpellCount();

    List<SpellSlot> getActiveSpells();

    ISpellContainerMutable mutableCopy();

    /** The slot that holds the spell, at any level, or -1 when none does. */
    int getIndexForSpell(AbstractSpell spell);

    /** An empty container with room for {@code maxSpells} spells. */
    static ISpellContainer create(int maxSpells) {
        return new SpellContainer(maxSpells, List.of(), false);
    }

    /** The item's container, or null when it has none. */
    static ISpellContainer get(ItemStack stack) {
        return stack.get(ComponentRegistry.SPELL_CONTAINER);
    }

    static void set(ItemStack stack, ISpellContainer container) {
        stack.set(ComponentRegistry.SPELL_CONTAINER, container);
    }

    record SpellSlot(String spellId, int level) {
    }
}
