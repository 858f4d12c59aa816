// Stand-in for Mojang's DataFixerUpper com.mojang.serialization.JsonOps (not served here): reads Gson's JSON trees.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Reads just strings and fields; the library's JsonOps also writes JSON and reads numbers.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        return input instanceof JsonPrimitive primitive && primitive.isString() ? DataResult.success(primitive.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<JsonElement> get(JsonElement input, String key) {
        return input instanceof JsonObject object && object.has(key) ? DataResult.success(object.get(key))
                : DataResult.error(() -> "No key " + key + " in " + input);
    }
}
