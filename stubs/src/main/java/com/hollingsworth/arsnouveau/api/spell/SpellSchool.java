// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellSchool: a named school listing its spell parts.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.ArrayList;
import java.util.List;

public class SpellSchool {
    private final String id;
    private final List<AbstractSpellPart> spellParts = new ArrayList<>();

    public SpellSchool(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<AbstractSpellPart> getSpellParts() {
        return spellParts;
    }

    public void addSpellPart(AbstractSpellPart part) {
        if (!spellParts.contains(part)) spellParts.add(part);
    }

    @Override
    public String toString() {
        return id;
    }
}
