/*
 * Builds resources for the glyphs that wrap Iron's spells: it finds a glyph by id, turns a glyph
 * item model request into generated JSON that uses the bound spell's icon, converts texture paths
 * into sprite ids, gathers every icon texture, and adds glyph recipes. Model and recipe building
 * follow the same chain from glyph part to Iron's spell id (BoundSpellSupport.ironSpell) to the
 * registered spell, and they skip any glyph where a step yields nothing. Both read GlyphCatalog,
 * and recipes also reads SpellRegistry, so they need those registries filled first.
 */
package dev.brirarex.compat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.arsconflux.api.glyph.GlyphIcon;
import dev.brirarex.GlyphCatalog;
import dev.brirarex.ability.AbilityCatalog;
import dev.brirarex.casting.BoundSpellSupport;
import dev.brirarex.glyph.AbstractBridgeGlyph;
import dev.brirarex.glyph.GlyphIcons;
import dev.brirarex.platform.Locations;
import dev.brirarex.platform.NativeGlyphRecipe;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public final class NativeGlyphResources {
	private NativeGlyphResources() {
	}

	/**
	 * Returns the first catalog glyph flagged nativeSelf whose registry name equals id, or null
	 * when none matches.
	 */
	public static AbstractBridgeGlyph glyph(ResourceLocation id) {
		return GlyphCatalog.glyphs().stream()
				.filter(glyph -> glyph.nativeSelf() && glyph.getRegistryName().equals(id))
				.findFirst()
				.orElse(null);
	}

	/**
	 * Treats every icon texture as available, so the template fallback is never used.
	 */
	public static String model(ResourceLocation model) {
		return model(model, location -> true);
	}

	/**
	 * Only irons_nouveau models under "item/glyph_" are handled. For example
	 * irons_nouveau:item/glyph_x becomes the glyph id irons_nouveau:glyph_x. Null is returned when
	 * that id has no bound Iron's spell or the spell resolves to none. A spell icon the predicate
	 * rejects is swapped for the Ars glyph template texture.
	 */
	public static String model(ResourceLocation model, Predicate<ResourceLocation> available) {
		if (!model.getNamespace().equals("irons_nouveau") || !model.getPath().startsWith("item/glyph_")) {
			return null;
		}
		var part = GlyphRegistry.getSpellPart(Locations.id(
				model.getNamespace(), model.getPath().substring("item/".length())));
		var id = BoundSpellSupport.ironSpell(part);
		if (id == null) {
			return null;
		}
		AbstractSpell spell = SpellRegistry.getSpell(id);
		if (spell == SpellRegistry.none()) {
			return null;
		}
		ResourceLocation texture = spell.getSpellIconResource();
		if (!available.test(texture)) {
			texture = Locations.id("ars_nouveau:textures/item/glyph_template.png");
		}
		return "{\"parent\":\"minecraft:item/generated\",\"textures\":{\"layer0\":\""
				+ sprite(texture) + "\"}}";
	}

	/**
	 * Drops an optional "textures/" prefix and ".png" suffix, so ns:textures/item/a.png becomes
	 * ns:item/a, and a path with neither is kept as is.
	 */
	public static ResourceLocation sprite(ResourceLocation texture) {
		String path = texture.getPath();
		if (path.startsWith("textures/")) {
			path = path.substring("textures/".length());
		}
		if (path.endsWith(".png")) {
			path = path.substring(0, path.length() - ".png".length());
		}
		return Locations.id(texture.getNamespace(), path);
	}

	/**
	 * Collects the distinct icon textures of all glyph, form and ability parts.
	 */
	public static List<ResourceLocation> textures() {
		// Parts with no icon source or texture are dropped, and distinct keeps the first
		// occurrence of each texture in catalog order.
		return Stream.concat(
						Stream.concat(GlyphCatalog.glyphs().stream(), GlyphCatalog.forms().stream()),
						AbilityCatalog.parts().stream())
				.map(GlyphIcons::source)
				.filter(Objects::nonNull)
				.map(GlyphIcon::texture)
				.filter(Objects::nonNull)
				.distinct()
				.toList();
	}

	/**
	 * Adds an ars_nouveau:glyph recipe costing 27 exp for each glyph and form bound to an enabled
	 * spell outside the irons_spellbooks namespace. putIfAbsent leaves any recipe already stored
	 * under the glyph id in place.
	 */
	public static void recipes(Map<ResourceLocation, JsonElement> recipes) {
		for (AbstractSpellPart glyph : Stream.concat(
				GlyphCatalog.glyphs().stream(), GlyphCatalog.forms().stream()).toList()) {
			var id = BoundSpellSupport.ironSpell(glyph);
			if (id == null || id.getNamespace().equals("irons_spellbooks")) continue;
			var spell = SpellRegistry.getSpell(id);
			if (spell == SpellRegistry.none() || !spell.isEnabled()) continue;
			var json = new JsonObject();
			json.addProperty("type", "ars_nouveau:glyph");
			json.addProperty("exp", 27);
			// The ingredient is a specific item or tag for the listed apprenticecodex spells, and
			// an irons_nouveau:spell_scroll naming the spell id for every other spell.
			var scroll = new JsonObject();
			if (id.getNamespace().equals("apprenticecodex")
					&& Set.of("illuminate_stellar", "unite_luna").contains(id.getPath())) {
				scroll.addProperty("item", "apprenticecodex:" + id.getPath() + "_staff");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("divine_possession")) {
				scroll.addProperty("item", "apprenticecodex:element_maiden_robe_robe");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("idol_reconstruction")) {
				scroll.addProperty("item", "apprenticecodex:undying_emblem");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("mana_slash")) {
				scroll.addProperty("item", "apprenticecodex:crystal_bladed_staff");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("wavering_star")) {
				scroll.addProperty("item", "apprenticecodex:shooting_star_mantle");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("long_stride")) {
				scroll.addProperty("item", "apprenticecodex:explorers_cane");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("manifestation_grimoire")) {
				scroll.addProperty("item", "apprenticecodex:grimoire_manifest");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& Set.of("anchor_blink", "edge_dancer").contains(id.getPath())) {
				scroll.addProperty("item", "apprenticecodex:spell_side_edge");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("call_broom")) {
				scroll.addProperty("tag", "irons_nouveau:apprentice_brooms");
			} else if (id.getNamespace().equals("apprenticecodex")
					&& Set.of("palette_shift", "echo_cast", "soul_conversion").contains(id.getPath())) {
				// Reached only for the three paths in the set above, so default stands for
				// soul_conversion.
				String item = switch (id.getPath()) {
					case "palette_shift" -> "pastel_staff";
					case "echo_cast" -> "multicast_echo_staff";
					default -> "mana_soul_transducer";
				};
				scroll.addProperty("item", "apprenticecodex:" + item);
			} else if (id.getNamespace().equals("apprenticecodex")
					&& id.getPath().equals("extract")) {
				scroll.addProperty("item", "apprenticecodex:alchemists_flask");
			} else {
				scroll.addProperty("type", "irons_nouveau:spell_scroll");
				scroll.addProperty("spell", id.toString());
			}
			NativeGlyphRecipe.populate(json, scroll, glyph.getRegistryName());
			recipes.putIfAbsent(glyph.getRegistryName(), json);
		}
	}
}
