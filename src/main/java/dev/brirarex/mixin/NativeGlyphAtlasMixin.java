/*
 * Appends the glyph icon textures to the vanilla sprite source list for the blocks atlas after
 * that list has been loaded. The textures come from NativeGlyphResources, and only those the
 * resource manager can find are added. The shadowed sources field gives access to the list's
 * private entries. The injection runs at return, so the loaded list already holds the entries read
 * from packs and the glyph entries go after them.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.NativeGlyphResources;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceList;
import net.minecraft.client.renderer.texture.atlas.sources.SingleFile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds the glyph icon textures to the blocks atlas so their sprites bind. Only the blocks
 * atlas is touched.
 */
@Mixin(SpriteSourceList.class)
public abstract class NativeGlyphAtlasMixin {

  @Shadow @Final private List<SpriteSource> sources;

  @Inject(method = "load", at = @At("RETURN"))
  private static void briraRex$icons(ResourceManager resources, ResourceLocation atlas,
      CallbackInfoReturnable<SpriteSourceList> cir) {
    // Compares the full namespaced id text, so only the blocks atlas matches and every other atlas
    // returns untouched.
    if (!atlas.toString().equals("minecraft:blocks")) {
      return;
    }

    SpriteSourceList list = cir.getReturnValue();
    // Casting the returned list to this mixin reads its shadowed private field, so entries are
    // added to the same list object the caller receives.
    List<SpriteSource> sources = ((NativeGlyphAtlasMixin) (Object) list).sources;

    for (ResourceLocation texture : NativeGlyphResources.textures()) {
      // Textures missing from the loaded packs are skipped
      if (resources.getResource(texture).isPresent()) {
        // Each texture is added as a single-file source under the sprite id
        // NativeGlyphResources.sprite derives for it, with no separate sprite id given.
        sources.add(new SingleFile(NativeGlyphResources.sprite(texture), Optional.empty()));
      }
    }
  }
}
