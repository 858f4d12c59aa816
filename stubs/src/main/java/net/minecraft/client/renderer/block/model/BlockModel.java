// Stand-in for Minecraft's net.minecraft.client.renderer.block.model.BlockModel: a JSON model with its name.
package net.minecraft.client.renderer.block.model;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BlockModel {
    public String name = "";
    private final JsonObject json;

    private BlockModel(JsonObject json) {
        this.json = json;
    }

    public static BlockModel fromString(String text) {
        // Keeps raw JSON only; unlike Minecraft, builds no elements.
        return new BlockModel(JsonParser.parseString(text).getAsJsonObject());
    }

    public JsonObject json() {
        return json.deepCopy();
    }
}
