/*
 * Wraps the slash projectile's tick under either listed method name. On the server it hands the
 * native tick to CelestialOrigin.run with this entity, so the tick runs only if that call invokes
 * it.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.CelestialOrigin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Runs each slash projectile's server tick inside its bound cast origin;
 * client ticks run unchanged.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.fujin.FujinSlashProjectileEntity",
		remap = false)
public abstract class ApprenticeFujinProjectileMixin {

	@WrapMethod(method = {"tick", "m_8119_"}, remap = false)
	private void briraRex$tick(Operation<Void> original) {
		// The cast through Object is required because the mixin class is not statically an Entity.
		Entity entity = (Entity) (Object) this;
		if (entity.level().isClientSide) {
			original.call();
			return;
		}
		CelestialOrigin.run(entity, original::call);
	}
}
