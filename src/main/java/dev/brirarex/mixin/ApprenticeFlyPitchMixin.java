package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.brirarex.compat.apprentice.GunBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * The swatter's elevation is read from the owner in its server tick. Return
 * the current binding's pitch while one is active.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity",
		remap = false)
public abstract class ApprenticeFlyPitchMixin {

	@ModifyExpressionValue(
			method = "tickOnServer",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F"),
			remap = false)
	private float briraRex$pitch(float nativePitch) {
		// Only the getXRot result is replaced. With no current binding, the owner's own pitch
		// passes through unchanged.
		GunBinding b = GunBinding.current();
		return b == null ? nativePitch : b.pitch();
	}
}
