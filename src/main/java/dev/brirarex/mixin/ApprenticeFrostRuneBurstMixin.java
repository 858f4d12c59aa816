/*
 * Replaces the trap block entity's detonate call with FrostRunePower.detonate. That method
 * receives the trap and an action that performs the native detonation with the same keep flag, and
 * the native path runs only if FrostRunePower calls the action.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.FrostRunePower;

import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Routes Frost Rune's native detonation through FrostRunePower. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlockEntity",
		remap = false)
public abstract class ApprenticeFrostRuneBurstMixin {

	@WrapMethod(method = "detonate")
	private void briraRex$burst(boolean keep, Operation<Void> original) {
		FrostRunePower.detonate(
				(FrostRuneTrapBlockEntity) (Object) this, () -> original.call(keep));
	}
}
