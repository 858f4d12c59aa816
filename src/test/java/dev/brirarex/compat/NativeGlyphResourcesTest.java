/*
 * Tests NativeGlyphResources, which generates data for glyphs bridged from Iron's spells. It
 * builds glyph recipes merged into a recipe map, item models whose layer0 texture is the spell's
 * icon, and a texture list for the atlas. recipes() fills the given map in place and leaves an
 * entry that is already there. model() answers only for irons_nouveau item models under
 * glyph_native and returns null otherwise. The tests start the example mod once, then check the
 * generated JSON, the decoded spell_scroll ingredient, and that a spell disabled by config gets no
 * recipe.
 */
package dev.brirarex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.mojang.serialization.JsonOps;

import dev.brirarex.GlyphCatalog;
import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.item.Scroll;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.crafting.ICustomIngredient;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NativeGlyphResourcesTest {
	/**
	 * SPARK is a glyph from the example mod; SHOCK is an Apprentice id whose recipe is already
	 * present in the map before generation.
	 */
	private static final ResourceLocation SPARK = ResourceLocation.parse("irons_nouveau:glyph_native/examplemod/spark");
	private static final ResourceLocation SHOCK = ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/shock");

	@BeforeAll
	static void start() {
		RunMod.start();
	}

	/**
	 * Runs the generator over a map that already holds a SHOCK recipe, and checks that the very
	 * same JSON object is still there afterwards, so generation does not replace it.
	 */
	private static Map<ResourceLocation, JsonElement> recipes() {
		Map<ResourceLocation, JsonElement> recipes = new HashMap<>();
		JsonObject file = new JsonObject();
		recipes.put(SHOCK, file);
		NativeGlyphResources.recipes(recipes);
		assertSame(file, recipes.get(SHOCK));
		return recipes;
	}

	/**
	 * Pulls textures.layer0 out of a model given as a JSON string.
	 */
	private static String layer(String model) {
		return JsonParser.parseString(model).getAsJsonObject().getAsJsonObject("textures").get("layer0").getAsString();
	}

	@Test
	void recipesModelsAndSpritesAreGeneratedForBridgedGlyphs() {
		Map<ResourceLocation, JsonElement> recipes = recipes();
		// one recipe per glyph and form, the shock recipe the data files brought kept as it was
		assertEquals(Stream.concat(GlyphCatalog.glyphs().stream(), GlyphCatalog.forms().stream())
				.map(AbstractSpellPart::getRegistryName).sorted().toList(), recipes.keySet().stream().sorted().toList());
		assertEquals(JsonParser.parseString("""
				{"type":"ars_nouveau:glyph","exp":27,
				 "inputs":[{"type":"irons_nouveau:spell_scroll","spell":"examplemod:spark"},{"item":"ars_nouveau:source_gem"}],
				 "output":{"id":"irons_nouveau:glyph_native/examplemod/spark","count":1}}"""), recipes.get(SPARK));
		// Both extract parts, the plain one and the projectile one, take the Alchemist's Flask as
		// their first input.
		JsonObject flask = JsonParser.parseString("{\"item\":\"apprenticecodex:alchemists_flask\"}").getAsJsonObject();
		for (String extract : List.of("extract", "extract_projectile"))
			assertEquals(flask, recipes.get(ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/" + extract))
					.getAsJsonObject().getAsJsonArray("inputs").get(0));

		// the glyph item wears the icon of its spell, or the Ars template when that icon is missing
		ResourceLocation model = ResourceLocation.parse("irons_nouveau:item/glyph_native/examplemod/spark");
		assertEquals("examplemod:gui/spell_icons/spark", layer(NativeGlyphResources.model(model)));
		// The second argument tests whether a texture exists; answering false for every texture
		// forces the Ars template fallback.
		assertEquals("ars_nouveau:item/glyph_template", layer(NativeGlyphResources.model(model, texture -> false)));
		// The projectile form shares its base spell's icon: extract_projectile resolves to the
		// extract icon.
		assertEquals("apprenticecodex:gui/spell_icons/extract", layer(NativeGlyphResources.model(
				ResourceLocation.parse("irons_nouveau:item/glyph_native/apprenticecodex/extract_projectile"))));
		// the atlas gets each icon once: spells, forms and abilities
		List<ResourceLocation> textures = NativeGlyphResources.textures();
		// The list equals its own distinct version, so no texture appears twice.
		assertEquals(textures.stream().distinct().toList(), textures);
		assertTrue(textures.contains(ResourceLocation.parse("examplemod:textures/gui/spell_icons/spark.png")));
		assertTrue(textures.contains(ResourceLocation.parse("irons_spellbooks:textures/item/expulsion_ring.png")));
		// sprite() strips the textures/ prefix and the .png suffix to get the sprite id;
		// ns:a/b.jpg has neither and comes back unchanged.
		assertEquals(ResourceLocation.parse("ns:a/b"), NativeGlyphResources.sprite(ResourceLocation.parse("ns:textures/a/b.png")));
		assertEquals(ResourceLocation.parse("ns:a/b.jpg"), NativeGlyphResources.sprite(ResourceLocation.parse("ns:a/b.jpg")));
	}

	/** The registered irons_nouveau:spell_scroll type reads a generated input; it takes scrolls of that spell alone. */
	@Test
	void theSpellScrollInputOfARecipeTakesAScrollOfItsSpell() {
		// Takes the first input of the generated spark recipe, the spell_scroll ingredient, as raw
		// JSON.
		JsonObject input = recipes().get(SPARK).getAsJsonObject().getAsJsonArray("inputs").get(0).getAsJsonObject();
		// Looks up the ingredient type named by the JSON's type field and decodes the input with
		// that type's codec.
		var type = NeoForgeRegistries.INGREDIENT_TYPES.get(ResourceLocation.parse(input.get("type").getAsString()));
		ICustomIngredient ingredient = type.codec().codec().parse(JsonOps.INSTANCE, input).getOrThrow();
		// A spark scroll at level 3 is accepted although the recipe names no level; a scroll of
		// another spell, or a plain item holding spark, is rejected.
		assertTrue(ingredient.test(holding(new Scroll(), "examplemod:spark", 3)));
		assertFalse(ingredient.test(holding(new Scroll(), "apprenticecodex:shock", 1)));
		assertFalse(ingredient.test(holding(new Item(new Item.Properties()), "examplemod:spark", 1)));
	}

	/**
	 * Builds a stack of the given item carrying a one-slot spell container that holds the spell at
	 * the given level.
	 */
	private static ItemStack holding(Item item, String spell, int level) {
		ItemStack stack = new ItemStack(item);
		var container = ISpellContainer.create(1).mutableCopy();
		container.addSpell(spell, level);
		ISpellContainer.set(stack, container.toImmutable());
		return stack;
	}

	@Test
	void nothingIsGeneratedForOtherModelsOrDisabledSpells() throws ReflectiveOperationException {
		// A wrong namespace, a block model, or a name without the glyph_native/ path each gives
		// null.
		for (String other : List.of("minecraft:item/glyph_native/examplemod/spark", "irons_nouveau:block/glyph_native/examplemod/spark",
				"irons_nouveau:item/glyph_unknown", "irons_nouveau:item/glyph_expulsion"))
			assertNull(NativeGlyphResources.model(ResourceLocation.parse(other)), other);
		// glyph() returns the catalog's own instance for SPARK, and null for SHOCK.
		assertSame(GlyphCatalog.glyphs().stream().filter(glyph -> glyph.getRegistryName().equals(SPARK)).findFirst().orElseThrow(),
				NativeGlyphResources.glyph(SPARK));
		assertNull(NativeGlyphResources.glyph(SHOCK));

		// a server config that disables a spell: its glyph gets no recipe
		AbstractSpell spark = SpellRegistry.getSpell(ResourceLocation.parse("examplemod:spark"));
		// The enabled field is private, so reflection switches spark off; the finally block turns
		// it back on because the registry is shared with the other tests.
		Field enabled = AbstractSpell.class.getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(spark, false);
		try {
			assertTrue(!recipes().containsKey(SPARK));
		} finally {
			enabled.setBoolean(spark, true);
		}
	}
}
