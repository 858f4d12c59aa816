/*
 * Lets living entities that MistActors allows to stand treat any non-empty fluid as a surface, by
 * short-circuiting the canStandOnFluid check at its start.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.MistActors;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LivingEntity.class)
public abstract class ApprenticeMistFluidMixin {

    @Inject(method = "canStandOnFluid", at = @At("HEAD"), cancellable = true)
    private void briraRex$fluid(FluidState fluid, CallbackInfoReturnable<Boolean> cir) {
        // An empty fluid state never counts, and entities not allowed keep the original result.
        if (!fluid.isEmpty() && MistActors.canStand((LivingEntity) (Object) this)) {
            cir.setReturnValue(true);
        }
    }
}
