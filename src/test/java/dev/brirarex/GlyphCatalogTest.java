/*
 * Checks that starting the mod fills Ars Nouveau's GlyphRegistry from the bridged spell catalogs.
 * It covers native glyphs of foreign Iron's spells, manual glyphs with their adapters, form
 * augments attached to carriers, and one glyph per IronAbility. The class starts the mod once
 * before any test, and each lookup goes through part, which resolves a path under the
 * irons_nouveau namespace. Further tests compare localization keys with the bundled lang file,
 * keep the foreign spell index unchanged when registry events repeat, check the augment sets each
 * glyph keeps from its spell, and make catalogs refuse ids they do not own.
 */
package dev.brirarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDampen;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.brirarex.ability.AbilityCatalog;
import dev.brirarex.ability.IronAbility;
import dev.brirarex.compat.NativeSpellIndex;
import dev.brirarex.compat.apprentice.ApprenticeManualCatalog;
import dev.brirarex.compat.apprentice.GunAdapter;
import dev.brirarex.compat.wind.WindManualCatalog;
import dev.brirarex.example.RunMod;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlyphCatalogTest {
	@BeforeAll
	static void start() {
		// Runs before any test reads GlyphRegistry or NativeSpellIndex, because every lookup below
		// expects the glyphs that the start registers.
		RunMod.start();
	}

	/**
	 * The glyph argument is the path after the namespace, such as glyph_native/examplemod/spark;
	 * the fireball check below relies on an unregistered path giving null.
	 */
	static AbstractSpellPart part(String glyph) {
		return GlyphRegistry.getSpellPart(ResourceLocation.parse("irons_nouveau:" + glyph));
	}

	@Test
	void startRegistersNativeManualFormAndAbilityGlyphs() {
		// assertInstanceOf returns the part already cast, so one line both checks the type and
		// gives access to definition(). The example spell is its own native glyph, while the
		// apprentice shock below is not.
		BridgeGlyph spark = assertInstanceOf(BridgeGlyph.class, part("glyph_native/examplemod/spark"));
		assertTrue(spark.nativeSelf());
		assertEquals(ResourceLocation.parse("examplemod:spark"), spark.definition().spellId());
		BridgeGlyph shock = assertInstanceOf(BridgeGlyph.class, part("glyph_native/apprenticecodex/shock"));
		assertFalse(shock.nativeSelf());
		assertTrue(shock.definition().harmful());
		// extract: a form under _projectile and a manual glyph; commence_fire: the glyph and its shot
		assertInstanceOf(NativeFormAugment.class, part("glyph_native/apprenticecodex/extract_projectile"));
		assertInstanceOf(BridgeGlyph.class, part("glyph_native/apprenticecodex/extract"));
		assertInstanceOf(BridgeGlyph.class, part("glyph_native/apprenticecodex/commence_fire"));
		BridgeGlyph shot = assertInstanceOf(BridgeGlyph.class, part("glyph_native/apprenticecodex/commence_fire_shot"));
		// Of the two commence_fire glyphs, the shot is the one whose definition carries the
		// GunAdapter.
		assertInstanceOf(GunAdapter.class, shot.definition().adapter());
		assertInstanceOf(BridgeGlyph.class, part("glyph_native/wind_spellbooks/tornado"));
		NativeFormAugment blade = assertInstanceOf(NativeFormAugment.class, part("glyph_native/wind_spellbooks/wind_blade"));
		// A round trip for each ability: its glyphId resolves to a part that IronAbility.of maps
		// back to the same constant, so ids and parts cannot drift apart.
		for (IronAbility ability : IronAbility.values())
			assertSame(ability, IronAbility.of(GlyphRegistry.getSpellPart(ability.glyphId())));
		// Iron's own spells get no glyph
		assertNull(part("glyph_native/irons_spellbooks/fireball"));
		// every part of the catalogs is the one Ars holds, and the forms ride the carriers they support
		for (AbstractSpellPart glyph : GlyphCatalog.glyphs()) assertSame(glyph, GlyphRegistry.getSpellPart(glyph.getRegistryName()));
		// Forms are checked separately from glyphs because GlyphCatalog returns them from its own
		// method. Both must be the very instances Ars holds, not equal copies.
		for (AbstractSpellPart form : GlyphCatalog.forms()) assertSame(form, GlyphRegistry.getSpellPart(form.getRegistryName()));
		// Ars's built-in projectile glyph must list both the wind blade form and the fiery dagger
		// ability among its compatible augments.
		var projectile = GlyphRegistry.getSpellPart(ResourceLocation.parse("ars_nouveau:glyph_projectile"));
		assertTrue(projectile.compatibleAugments.contains(blade));
		assertTrue(projectile.compatibleAugments.contains(AbilityCatalog.DAGGER));
	}

	/** Ars names a part by its localization key: the ability glyphs by the mod's lang file, a form as its spell's glyph. */
	@Test
	void abilityGlyphsAreNamedInTheLangFileAndFormsAsTheirSpell() throws IOException {
		// Reads en_us.json from the test classpath as UTF-8 and closes the reader before any check
		// runs.
		JsonObject lang;
		try (var in = new InputStreamReader(GlyphCatalogTest.class.getResourceAsStream("/assets/irons_nouveau/lang/en_us.json"),
				StandardCharsets.UTF_8)) {
			lang = JsonParser.parseReader(in).getAsJsonObject();
		}
		// Each ability's localization key must be a key of that file. The ability's name is the
		// failure message, so a missing entry names its ability.
		for (IronAbility ability : IronAbility.values())
			assertTrue(lang.has(GlyphRegistry.getSpellPart(ability.glyphId()).getLocalizationKey()), ability.name());
		// Exactly 15 forms are expected, so adding or dropping a form spell changes this number.
		assertEquals(15, GlyphCatalog.forms().size());
		// A form's key is its spell's component id in Iron's registry, so the form shows under the
		// same name as the spell.
		for (NativeFormAugment form : GlyphCatalog.forms())
			assertEquals(SpellRegistry.getSpell(form.spellId()).getComponentId(), form.getLocalizationKey());
	}

	@Test
	void indexKeepsOnlyForeignSpellsOfIronsRegistryOnce() {
		// Iron's registry posted (other tests may have added spells since the start), then again below:
		// every spell is announced a second time and nothing is added
		RunMod.start().modBus().post(new RegisterEvent(SpellRegistry.SPELL_REGISTRY_KEY, SpellRegistry.REGISTRY));
		// Taken after the repost, this snapshot holds the wind blade spell and nothing from Iron's
		// own namespace.
		List<ResourceLocation> before = NativeSpellIndex.spells();
		assertTrue(before.contains(ResourceLocation.parse("wind_spellbooks:wind_blade")));
		assertFalse(before.stream().anyMatch(id -> id.getNamespace().equals("irons_spellbooks")));
		// A second repost, then direct announcements to the spell registry under the ars_n_spells,
		// irons_nouveau and irons_spellbooks namespaces, one foreign id under the item registry,
		// and an item RegisterEvent. None of these may change the list.
		RunMod.start().modBus().post(new RegisterEvent(SpellRegistry.SPELL_REGISTRY_KEY, SpellRegistry.REGISTRY));
		ResourceLocation spells = SpellRegistry.SPELL_REGISTRY_KEY.location();
		NativeSpellIndex.announced(spells, ResourceLocation.parse("ars_n_spells:bolt"));
		NativeSpellIndex.announced(spells, ResourceLocation.parse("irons_nouveau:bolt"));
		NativeSpellIndex.announced(spells, ResourceLocation.parse("irons_spellbooks:bolt"));
		NativeSpellIndex.announced(Registries.ITEM.location(), ResourceLocation.parse("othermod:bolt"));
		RunMod.start().modBus().post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
		// The comparison covers both order and content, so an added duplicate or a reordering
		// fails as well.
		assertEquals(before, NativeSpellIndex.spells());
	}

	@Test
	void glyphsKeepTheAugmentsTheirSpellTakes() {
		// Spark and shock keep only Amplify and Dampen, while mana_transcription keeps none and
		// has an empty set.
		Set<AbstractAugment> amplifyDampen = Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE);
		assertEquals(amplifyDampen, part("glyph_native/examplemod/spark").compatibleAugments);
		assertEquals(amplifyDampen, part("glyph_native/apprenticecodex/shock").compatibleAugments);
		assertEquals(Set.of(), part("glyph_native/apprenticecodex/mana_transcription").compatibleAugments);
		// duration augments are added after the filters
		assertEquals(Set.of(AugmentAmplify.INSTANCE, AugmentDampen.INSTANCE, AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE,
				AugmentDurationDown.INSTANCE), part("glyph_native/wind_spellbooks/tornado").compatibleAugments);
	}

	@Test
	void catalogsBuildNothingForSpellsTheyDoNotOwn() {
		// register gives null for an id a catalog does not own: a minecraft id for the apprentice
		// catalog, and gust for the wind catalog even though it is in the wind_spellbooks
		// namespace.
		assertNull(ApprenticeManualCatalog.register(ResourceLocation.parse("minecraft:shock")));
		assertNull(WindManualCatalog.register(ResourceLocation.parse("wind_spellbooks:gust")));
		// owns accepts null and answers false.
		assertFalse(ApprenticeManualCatalog.owns(null));
		assertFalse(WindManualCatalog.owns(null));
	}
}
