// Stand-in for Ars Nouveau's com.hollingsworth.arsnouveau.api.spell.SpellSchools: the school constants.
package com.hollingsworth.arsnouveau.api.spell;

public final class SpellSchools {
    private SpellSchools() {
    }

    public static final SpellSchool ABJURATION = new SpellSchool("abjuration");
    public static final SpellSchool CONJURATION = new SpellSchool("conjuration");
    public static final SpellSchool MANIPULATION = new SpellSchool("manipulation");
    public static final SpellSchool NECROMANCY = new SpellSchool("necromancy");
    /**
     * Unlike Ars Nouveau, ELEMENTAL here has no link to its four element sub-schools.
     */
    public static final SpellSchool ELEMENTAL = new SpellSchool("elemental");
    public static final SpellSchool ELEMENTAL_AIR = new SpellSchool("air");
    public static final SpellSchool ELEMENTAL_EARTH = new SpellSchool("earth");
    public static final SpellSchool ELEMENTAL_FIRE = new SpellSchool("fire");
    public static final SpellSchool ELEMENTAL_WATER = new SpellSchool("water");
}
