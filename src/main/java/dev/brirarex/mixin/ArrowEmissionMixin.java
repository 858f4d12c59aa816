/*
 * Routes every fifth server tick of an arrow volley entity through EffectResources.emit, passing
 * the entity, 300, true and the original tick as a callback.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.casting.EffectResources;

import io.redspace.ironsspellbooks.entity.spells.ArrowVolleyEntity;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = ArrowVolleyEntity.class, remap = false)
public abstract class ArrowEmissionMixin {
  @WrapMethod(method = "tick")
  private void briraRex$emit(Operation<Void> original) {
    ArrowVolleyEntity entity = (ArrowVolleyEntity) (Object) this;
    // Client ticks, and ticks where tickCount is not a multiple of 5, run plainly. For example,
    // tickCount 10 goes through emit, but 11 does not.
    if (entity.level().isClientSide() || entity.tickCount % 5 != 0) {
      original.call();
      return;
    }
    EffectResources.emit(entity, 300, true, original::call);
  }
}
