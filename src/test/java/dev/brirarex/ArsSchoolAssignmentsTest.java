/*
 * Checks that ArsSchoolAssignments keeps both sides of a school link in step: a part's
 * spellSchools list and each school's part list must agree. RunMod.start runs once before the
 * tests so the catalogs and registrations exist. The first test walks every registered glyph and
 * native form augment, then pins a few known parts. The second applies overrides to throwaway
 * parts and removes those parts from every school afterwards.
 */
package dev.brirarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.SpellSchool;
import com.hollingsworth.arsnouveau.api.spell.SpellSchools;

import dev.brirarex.ability.AbilityCatalog;
import dev.brirarex.example.RunMod;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArsSchoolAssignmentsTest {
	private static final List<SpellSchool> ALL = List.of(SpellSchools.ABJURATION, SpellSchools.CONJURATION,
			SpellSchools.MANIPULATION, SpellSchools.NECROMANCY, SpellSchools.ELEMENTAL, SpellSchools.ELEMENTAL_AIR,
			SpellSchools.ELEMENTAL_EARTH, SpellSchools.ELEMENTAL_FIRE, SpellSchools.ELEMENTAL_WATER);

	@BeforeAll
	static void start() {
		RunMod.start();
	}

	/** The part's schools, after checking that exactly those schools list it, once each. */
	private static List<SpellSchool> linked(AbstractSpellPart part) {
		// A school that the part names must list it exactly once, and any other school must not
		// list it, so a duplicate or one-sided link fails here.
		for (SpellSchool school : ALL)
			assertEquals(part.spellSchools.contains(school) ? 1 : 0,
					school.getSpellParts().stream().filter(listed -> listed == part).count(), part + " in " + school);
		// Fails when the part names a school twice, since distinct would shorten the list.
		assertEquals(part.spellSchools.stream().distinct().toList(), part.spellSchools, part.toString());
		return part.spellSchools;
	}

	@Test
	void everyRegisteredGlyphSitsInTheSchoolsOfItsSpell() {
		for (BridgeGlyph glyph : GlyphCatalog.glyphs()) {
			List<SpellSchool> listed = ArsSchoolAssignments.schools(glyph.definition().spellId().toString());
			if (glyph.nativeSelf()) continue;
			// A spell with no override keeps its catalog school; a spell with overrides must hold
			// exactly those schools, in the listed order.
			assertEquals(listed.isEmpty() ? List.of(glyph.definition().school()) : listed, linked(glyph), glyph.toString());
		}
		for (NativeFormAugment form : GlyphCatalog.forms()) {
			List<SpellSchool> listed = ArsSchoolAssignments.schools(form.spellId().toString());
			// Forms are checked only where an override exists for their spell.
			if (!listed.isEmpty()) assertEquals(listed, linked(form), form.toString());
		}
		// two schools in their listed order; a spell nobody lists keeps its catalog school
		assertEquals(List.of(SpellSchools.ELEMENTAL_FIRE, SpellSchools.ELEMENTAL_AIR),
				linked(GlyphCatalogTest.part("glyph_native/apprenticecodex/combustion_jet")));
		assertEquals(List.of(SpellSchools.ELEMENTAL_AIR), linked(GlyphCatalogTest.part("glyph_native/wind_spellbooks/tornado")));
		// the example spark is of Iron's evocation school, which Ars calls conjuration
		assertEquals(List.of(SpellSchools.CONJURATION), linked(GlyphCatalogTest.part("glyph_native/examplemod/spark")));
		assertEquals(List.of(SpellSchools.CONJURATION, SpellSchools.NECROMANCY), linked(AbilityCatalog.parts().get(0)));
		assertEquals(List.of(SpellSchools.ELEMENTAL_FIRE), linked(AbilityCatalog.DAGGER));
	}

	@Test
	void applyMovesAPartOnceAndLeavesUnlistedIdsAlone() {
		AbstractSpellPart part = new AbstractEffect(ResourceLocation.parse("irons_nouveau:school_probe"), "probe") {};
		ArsSchoolAssignments.apply(part, "irons_spellbooks:oakskin");
		// Applying twice must not list the part again; linked would see a count of 2.
		ArsSchoolAssignments.apply(part, "irons_spellbooks:oakskin");
		assertEquals(List.of(SpellSchools.ABJURATION, SpellSchools.ELEMENTAL_EARTH), linked(part));
		// The new id replaces the earlier schools instead of adding to them, so abjuration and
		// earth must drop the part.
		ArsSchoolAssignments.apply(part, "irons_spellbooks:frost_step");
		assertEquals(List.of(SpellSchools.ELEMENTAL_WATER, SpellSchools.MANIPULATION), linked(part));
		// An unlisted namespace and the upper-case form of a listed id both leave the part as it
		// was.
		ArsSchoolAssignments.apply(part, "othermod:oakskin");
		ArsSchoolAssignments.apply(part, "IRONS_SPELLBOOKS:OAKSKIN");
		assertEquals(List.of(SpellSchools.ELEMENTAL_WATER, SpellSchools.MANIPULATION), linked(part));
		// School lists are shared across tests, so the probe is taken out to leave them as found.
		for (SpellSchool school : ALL) school.getSpellParts().remove(part);
		// a part applied by its own name takes the override of that full id
		AbstractSpellPart named = new AbstractEffect(ResourceLocation.parse("irons_spellbooks:oakskin"), "oakskin") {};
		ArsSchoolAssignments.apply(named);
		assertEquals(List.of(SpellSchools.ABJURATION, SpellSchools.ELEMENTAL_EARTH), linked(named));
		for (SpellSchool school : ALL) school.getSpellParts().remove(named);
	}
}
