/*
 * Wraps the Heavenly Fist entity's whole server tick in NaturePayload.run and passes the fist
 * itself, so the native tick runs only when NaturePayload.run invokes the supplied action.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.NaturePayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Runs Heavenly Fist's server tick inside NaturePayload's scope. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFistFistEntity",
		remap = false)
public abstract class ApprenticeFistPayloadMixin {

	@WrapMethod(method = "tickServer", remap = false)
	private void briraRex$native(ServerLevel world, Operation<Void> original) {
		// The cast through Object is needed because the mixin class is not a subtype of the target
		// entity at compile time.
		NaturePayload.run((Entity) (Object) this, () -> original.call(world));
	}
}
