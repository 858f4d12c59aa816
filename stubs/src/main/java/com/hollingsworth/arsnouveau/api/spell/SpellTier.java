// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellTier: the glyph tiers.
package com.hollingsworth.arsnouveau.api.spell;

public enum SpellTier {
    ONE(1), TWO(2), THREE(3);

    public final int value;

    SpellTier(int value) {
        this.value = value;
    }
}
