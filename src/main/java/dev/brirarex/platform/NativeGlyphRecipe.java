package dev.brirarex.platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** Fills a glyph recipe JSON: the scroll and a source gem as inputs, one of the given item as output. */
public final class NativeGlyphRecipe {
	private NativeGlyphRecipe() {}

	public static void populate(JsonObject root, JsonObject scroll, ResourceLocation id) {
		var ingredients = new JsonArray();
		// Inputs are the scroll first, then one source gem.
		ingredients.add(scroll);
		JsonObject source = new JsonObject();
		source.addProperty("item", "ars_nouveau:source_gem");
		ingredients.add(source);

		root.add("inputs", ingredients);
		JsonObject output = new JsonObject();
		// The given id becomes the output item. The count is always 1.
		output.addProperty("id", id.toString());
		output.addProperty("count", 1);
		root.add("output", output);
	}
}
