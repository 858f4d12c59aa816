// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable: an editable copy of a spell container.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    /** Adds a spell in the first free slot; false when the container is full. */
    boolean addSpell(String spellId, int level);

    ISpellContainer toImmutable();
}
