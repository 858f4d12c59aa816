/*
 * Rewrites three calls inside the Fujin katana entity. In tickOnServer, the current GunBinding's
 * yaw and pitch replace the owner's getters; with no binding, the getters are called normally. In
 * fireSlash, each entity handed to addFreshEntity is first tied to the binding's context and
 * anchor. ApprenticeFujinProjectileMixin later uses that origin to run the slash's server tick.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.GunBinding;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Aims Fujin's katana with the current binding's yaw and pitch, and binds each
 * slash it spawns to that binding's cast origin.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.fujin.FujinKatanaEntity",
		remap = false)
public abstract class ApprenticeFujinPoseMixin {

	@WrapOperation(
			method = "tickOnServer",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;"
							+ "getYRot()F",
					remap = true),
			remap = false)
	private float briraRex$yaw(
			LivingEntity owner, Operation<Float> original) {
		GunBinding b = GunBinding.current();
		// Because this wraps the call rather than modifying its result, the owner's getter is not
		// invoked at all while a binding is current.
		return b == null ? original.call(owner) : b.yaw();
	}

	@WrapOperation(
			method = "tickOnServer",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/entity/LivingEntity;"
							+ "getXRot()F",
					remap = true),
			remap = false)
	private float briraRex$pitch(
			LivingEntity owner, Operation<Float> original) {
		GunBinding b = GunBinding.current();
		return b == null ? original.call(owner) : b.pitch();
	}

	@WrapOperation(
			method = "fireSlash",
			at = @At(value = "INVOKE",
					target = "Lnet/minecraft/world/level/Level;"
							+ "addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
					remap = true),
			remap = false)
	private boolean briraRex$child(
			Level world, Entity blade, Operation<Boolean> original) {
		GunBinding b = GunBinding.current();
		if (b != null) {
			// Binding happens before the spawn call, so the slash already carries its origin when
			// it enters the world.
			CelestialOrigin.bind(blade, b.ctx, b.anchor);
		}
		return original.call(world, blade);
	}
}
