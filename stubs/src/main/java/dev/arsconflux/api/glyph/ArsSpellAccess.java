// Replaces the dev.arsconflux.api library's ArsSpellAccess (a working stand-in): reads Ars spells and carriers.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import java.util.ArrayList;
import java.util.List;

public final class ArsSpellAccess {
    /** The spell's parts in order (nulls dropped); empty for no spell. */
    public static List<AbstractSpellPart> parts(Spell spell) {
        if (spell == null || spell.recipe() == null) return List.of();
        List<AbstractSpellPart> parts = new ArrayList<>();
        for (AbstractSpellPart part : spell.recipe()) if (part != null) parts.add(part);
        return List.copyOf(parts);
    }

    /** The resolver a projectile carrier resolves on impact, or null. */
    public static SpellResolver resolver(EntityProjectileSpell carrier) {
        return carrier == null ? null : carrier.spellResolver;
    }

    private ArsSpellAccess() {
    }
}
