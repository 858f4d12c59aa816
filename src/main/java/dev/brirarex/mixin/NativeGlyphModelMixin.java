package dev.brirarex.mixin;

import dev.brirarex.compat.NativeGlyphResources;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Supplies generated glyph item models instead of loading them from a file. Any id for
 * which no model is generated is left to load normally.
 */
@Mixin(ModelBakery.class)
public abstract class NativeGlyphModelMixin {

  /**
   * At HEAD, a generated model replaces the file load entirely. Without one, the method continues
   * to its normal loading.
   */
  @Inject(method = "loadBlockModel", at = @At("HEAD"), cancellable = true)
  private void briraRex$nativeModel(ResourceLocation id, CallbackInfoReturnable<BlockModel> cir) {
    ResourceManager resources = Minecraft.getInstance().getResourceManager();
    // The predicate reports which textures exist in the current packs, so the generated model can
    // depend on what is loaded.
    String model = NativeGlyphResources.model(id,
        texture -> resources.getResource(texture).isPresent());

    // Null means no model is generated for this id, and the file load proceeds.
    if (model != null) {
      BlockModel parsed = BlockModel.fromString(model);
      parsed.name = id.toString();
      cir.setReturnValue(parsed);
    }
  }
}
