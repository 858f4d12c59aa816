// Replaces the dev.arsconflux.api library's TriggerPaidGlyph (a working stand-in): glyphs paid from the trigger's account.
package dev.arsconflux.api.glyph;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.resource.ResourceCharge;

import java.util.List;

/** A glyph whose Ars cost is zero and whose price is quoted on the trigger's account instead. */
public interface TriggerPaidGlyph {
    /** The price of resolving once, or null when nobody can pay (no caster). */
    ResourceCharge firstCharge(SpellContext context, List<AbstractAugment> augments);
}
