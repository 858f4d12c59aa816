/*
 * Intercepts the static getAimingPosition of the Commence Fire rifle and the Fly Swatter launcher
 * at its start. When GunBinding.current() returns a binding, the call is cancelled and the
 * binding's standby point is returned, so the owner argument is ignored. Otherwise the native
 * computation runs.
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

/** Uses the current binding's standby point as the aiming position while a binding is active. */
@Pseudo
@Mixin(targets = {
		"jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFireRifleEntity",
		"jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity"}, remap = false)
public abstract class ApprenticeGunAimPositionMixin {

	@Inject(method = "getAimingPosition", at = @At("HEAD"), cancellable = true, remap = false)
	private static void briraRex$aim(
			LivingEntity owner, CallbackInfoReturnable<Vec3> cir) {
		GunBinding b = GunBinding.current();
		if (b != null) cir.setReturnValue(b.standby());
	}
}
