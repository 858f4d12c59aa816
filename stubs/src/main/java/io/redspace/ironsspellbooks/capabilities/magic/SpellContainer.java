// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.SpellContainer: a list of spell slots with a size limit.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import java.util.ArrayList;
import java.util.List;

/**
 * Slots append in order up to maxSpells; addSpell throws unless the container was built mutable,
 * and mutableCopy and toImmutable return new containers over copies of the slots.
 */
public final class SpellContainer implements ISpellContainerMutable {
    private final int maxSpells;
    private final List<SpellSlot> slots;
    private final boolean mutable;

    public SpellContainer(int maxSpells, List<SpellSlot> slots, boolean mutable) {
        this.maxSpells = maxSpells;
        this.slots = mutable ? new ArrayList<>(slots) : List.copyOf(slots);
        this.mutable = mutable;
    }

    @Override
    public int getMaxSpellCount() {
        return maxSpells;
    }

    @Override
    public List<SpellSlot> getActiveSpells() {
        return List.copyOf(slots);
    }

    @Override
    public int getIndexForSpell(AbstractSpell spell) {
        for (int i = 0; i < slots.size(); i++) if (slots.get(i).spellId().equals(spell.getSpellId())) return i;
        return -1;
    }

    @Override
    public ISpellContainerMutable mutableCopy() {
        return new SpellContainer(maxSpells, slots, true);
    }

    @Override
    public boolean addSpell(String spellId, int level) {
        if (!mutable) throw new IllegalStateException("Immutable spell container");
        if (slots.size() >= maxSpells) return false;
        return slots.add(new SpellSlot(spellId, level));
    }

    @Override
    public ISpellContainer toImmutable() {
        return new SpellContainer(maxSpells, slots, false);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpellContainer other && other.maxSpells == maxSpells && other.slots.equals(slots);
    }

    @Override
    public int hashCode() {
        return maxSpells * 31 + slots.hashCode();
    }

    @Override
    public String toString() {
        return "SpellContainer[" + maxSpells + "]" + slots;
    }
}
