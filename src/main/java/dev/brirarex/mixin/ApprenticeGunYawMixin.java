package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.brirarex.compat.apprentice.GunBinding;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * These guns derive aiming yaw from the owner inside their native tick and
 * formation paths. Each site reads the current binding's yaw instead.
 */
@Pseudo
@Mixin(targets = {
		"jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFireRifleEntity",
		"jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity",
		"jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobatSmgEntity"}, remap = false)
public abstract class ApprenticeGunYawMixin {

	// One injector covers both tickOnServer and updateFormation in all three guns. Every getYRot
	// result there becomes the binding's yaw while one is current.
	@ModifyExpressionValue(
			method = {"tickOnServer", "updateFormation"},
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"),
			remap = false)
	private float briraRex$yaw(float nativeYaw) {
		GunBinding b = GunBinding.current();
		return b == null ? nativeYaw : b.yaw();
	}
}
