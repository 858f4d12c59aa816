/*
 * Exposes Ars Nouveau's necromancy spell school as a constant on this class.
 */
package dev.brirarex.platform;

import com.hollingsworth.arsnouveau.api.spell.SpellSchool;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;

public final class GlyphSchools {
	private GlyphSchools() {
	}

	public static final SpellSchool NECROMANCY = SpellSchools.NECROMANCY;
}
