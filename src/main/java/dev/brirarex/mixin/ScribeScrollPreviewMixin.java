package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.block.tile.ScribesTile;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.redspace.ironsspellbooks.block.scroll_forge.ScrollForgeTile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.BlockCapability;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps the scribe from taking items out of a neighbouring scroll forge. The scribe asks
 * nearby blocks for a capability and pulls items through it, so withholding that capability
 * for a scroll forge leaves the scribe nothing to take from it.
 */
@Mixin(value = ScribesTile.class, remap = false)
public abstract class ScribeScrollPreviewMixin {

  /**
   * Only the getCapability call inside takeNearby is wrapped. Other capability queries on the
   * scribe are unaffected.
   */
  @WrapOperation(method = "takeNearby",
      at = @At(value = "INVOKE", remap = false,
          target = "Lnet/minecraft/world/level/Level;getCapability(Lnet/neoforged/neoforge/capabilities/BlockCapability;Lnet/minecraft/core/BlockPos;Ljava/lang/Object;)Ljava/lang/Object;"))
  private Object briraRex$skipScrollForge(Level level, BlockCapability<?, ?> capability, BlockPos pos, Object context, Operation<Object> original) {
    // The lookup still runs first. Only a non-null result for a position holding a scroll forge
    // tile is withheld, so other neighbours keep supplying items.
    Object result = original.call(level, capability, pos, context);
    return result != null && level.getBlockEntity(pos) instanceof ScrollForgeTile ? null : result;
  }
}
