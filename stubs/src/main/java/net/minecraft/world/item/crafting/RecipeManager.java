// Stand-in for Minecraft's net.minecraft.world.item.crafting.RecipeManager: the recipe reload listener (a mixin target here).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

public class RecipeManager {
    private final Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();

    /** Takes the recipe files read at a reload (id to JSON). */
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager resources, ProfilerFiller profiler) {
        recipes.clear();
        recipes.putAll(files);
    }

    public Map<ResourceLocation, JsonElement> recipes() {
        return java.util.Collections.unmodifiableMap(recipes);
    }
}
