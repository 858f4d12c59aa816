/*
 * Cancels the SMG entity's center calculation at its start and returns the current gun binding's
 * standby position whenever GunBinding.current() is non-null.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.GunBinding;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** While a gun binding is current, the SMG centers on the binding's standby position instead of its owner. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobatSmgEntity", remap = false)
public abstract class ApprenticeDualCenterMixin {
    @Inject(method = "calculateCenterPosition", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$center(LivingEntity owner, CallbackInfoReturnable<Vec3> cir) {
        GunBinding binding = GunBinding.current();
        // With no binding the callback is left uncancelled, and the target computes the center
        // from the owner as usual.
        if (binding != null) {
            cir.setReturnValue(binding.standby());
        }
    }
}
