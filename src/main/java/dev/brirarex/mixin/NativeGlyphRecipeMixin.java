package dev.brirarex.mixin;

import com.google.gson.JsonElement;

import dev.brirarex.compat.NativeGlyphResources;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the generated glyph recipes to the recipe map before the recipe manager applies it,
 * without shipping them as data files.
 */
@Mixin(RecipeManager.class)
public abstract class NativeGlyphRecipeMixin {

  /**
   * At HEAD, the added entries sit in the map before apply reads it, so they are parsed in the
   * same pass as every file recipe.
   */
  @Inject(method = "apply", at = @At("HEAD"))
  private void briraRex$nativeRecipes(Map<ResourceLocation, JsonElement> recipes,
      ResourceManager resources, ProfilerFiller profiler, CallbackInfo ci) {
    // Adds to the caller's map in place. Nothing is returned and the apply is never cancelled.
    NativeGlyphResources.recipes(recipes);
  }
}
