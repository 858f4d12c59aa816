/*
 * Checks that every Iron's spell claimed by the Apprentice catalog is bridged to an Ars part: each
 * owned id's glyph id leads to a BridgeGlyph or NativeFormAugment carrying that same spell id.
 * apprenticeGlyphs() lists the registered parts under glyph_native/apprenticecodex/ and is also
 * used by ApprenticeAbsentTest.
 */
package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.example.RunMod;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** The Apprentice catalog joined: every owned id registers through it with the mod loaded (ApprenticeAbsentTest: none without). */
class ApprenticeCatalogTest {
	static List<ResourceLocation> apprenticeGlyphs() {
		return GlyphRegistry.getSpellpartMap().keySet().stream()
				.filter(id -> id.getPath().startsWith("glyph_native/apprenticecodex/")).toList();
	}

	@Test
	void everyOwnedIdRegistersThroughTheCatalogWithTheModLoaded() {
		RunMod.start();
		List<ResourceLocation> owned = SpellRegistry.REGISTRY.keySet().stream().filter(ApprenticeManualCatalog::owns).toList();
		// Exactly 94 spells in the registry must be claimed by the catalog.
		assertEquals(94, owned.size());
		for (ResourceLocation spell : owned) {
			AbstractSpellPart part = GlyphRegistry.getSpellPart(NativeSpellIndex.glyphId(spell));
			// A glyph reports its spell through its definition and a form reports it directly; any
			// other part yields null and fails the check.
			ResourceLocation bridged = part instanceof BridgeGlyph glyph ? glyph.definition().spellId()
					: part instanceof NativeFormAugment form ? form.spellId() : null;
			assertEquals(spell, bridged, spell.toString());
		}
		// besides one part each: seven extra projectile forms and the two gun shots
		assertEquals(94 + 9, apprenticeGlyphs().size());
	}
}
