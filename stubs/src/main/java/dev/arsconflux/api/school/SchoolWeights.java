// Replaces the dev.arsconflux.api library's SchoolWeights (a working stand-in): a cast's share per spell school.
package dev.arsconflux.api.school;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Shares are normalised to sum to 1; unknown, non-finite or non-positive weights are dropped. */
public final class SchoolWeights {
    public static final SchoolWeights EMPTY = new SchoolWeights(Map.of());

    private final Map<ResourceLocation, Double> shares;

    private SchoolWeights(Map<ResourceLocation, Double> shares) {
        this.shares = shares;
    }

    public static SchoolWeights of(Map<ResourceLocation, Double> weights) {
        if (weights == null || weights.isEmpty()) return EMPTY;
        double total = 0;
        for (var entry : weights.entrySet())
            if (valid(entry.getKey(), entry.getValue())) total += entry.getValue();
        if (!(total > 0) || !Double.isFinite(total)) return EMPTY;
        Map<ResourceLocation, Double> shares = new LinkedHashMap<>();
        for (var entry : weights.entrySet())
            if (valid(entry.getKey(), entry.getValue())) shares.merge(entry.getKey(), entry.getValue() / total, Double::sum);
        return new SchoolWeights(Collections.unmodifiableMap(shares));
    }

    private static boolean valid(ResourceLocation id, Double weight) {
        return id != null && weight != null && Double.isFinite(weight) && weight > 0;
    }

    public Map<ResourceLocation, Double> shares() {
        return shares;
    }

    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        shares.forEach((id, share) -> json.addProperty(id.toString(), share));
        return json;
    }

    public static SchoolWeights fromJson(JsonObject json) {
        if (json == null) return EMPTY;
        Map<ResourceLocation, Double> weights = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
            ResourceLocation id = ResourceLocation.tryParse(entry.getKey());
            JsonElement value = entry.getValue();
            if (id == null || value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().isNumber()) continue;
            weights.put(id, value.getAsDouble());
        }
        return of(weights);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SchoolWeights weights && weights.shares.equals(shares);
    }

    @Override
    public int hashCode() {
        return shares.hashCode();
    }

    @Override
    public String toString() {
        return "SchoolWeights" + shares;
    }
}
