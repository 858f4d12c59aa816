/*
 * Gives each listed gun entity its own GunBinding slot, which other code reads and writes through
 * the NativeGunState interface. A stored binding overrides the gun's standby position and controls
 * its server tick. beforeTick decides whether the tick happens, and run wraps the native tick when
 * it does. With no stored binding, both hooks leave native behavior untouched.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.GunBinding;
import dev.brirarex.compat.apprentice.NativeGunState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Stores an Apprentice gun's binding and runs the gun's own server tick
 * inside that binding.
 */
@Pseudo
@Mixin(targets = {
		"jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassinRifleEntity",
		"jp.aquafactory.apprenticecodex.spell.lethalassault.LethalAssaultRifleEntity",
		"jp.aquafactory.apprenticecodex.spell.fujin.FujinKatanaEntity",
		"jp.aquafactory.apprenticecodex.spell.quickarms.QuickArmsHandgunEntity",
		"jp.aquafactory.apprenticecodex.spell.commencefire.CommenceFireRifleEntity",
		"jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemyShotgunEntity",
		"jp.aquafactory.apprenticecodex.spell.bulletstream.BulletStreamMinigunEntity",
		"jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobatSmgEntity",
		"jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity"
}, remap = false)
public abstract class ApprenticeGunMixin implements NativeGunState {

	// Per-entity and starts null; while it is null, every hook below defers to the native
	// behavior.
	@Unique private GunBinding briraRex$binding;

	@Override
	public GunBinding briraRex$gun() { return briraRex$binding; }

	@Override
	public void briraRex$gun(GunBinding binding) { briraRex$binding = binding; }

	@Inject(method = "getStandbyPosition", at = @At("HEAD"), cancellable = true, remap = false)
	private void briraRex$standby(CallbackInfoReturnable<Vec3> cir) {
		if (briraRex$binding != null) {
			// Cancels the native lookup, so the gun holds at the binding's point instead.
			cir.setReturnValue(briraRex$binding.standby());
		}
	}

	@WrapMethod(method = "tickOnServer", remap = false)
	private void briraRex$tick(ServerLevel world, Operation<Void> original) {
		GunBinding b = briraRex$binding;
		// An unbound gun ticks natively, with no gate or wrapper.
		if (b == null) {
			original.call(world);
			return;
		}
		// The binding decides whether this tick runs at all.
		if (b.beforeTick()) {
			// Even after beforeTick passes, the native tick runs only if run invokes the supplied
			// action.
			b.run(() -> original.call(world));
		}
	}
}
