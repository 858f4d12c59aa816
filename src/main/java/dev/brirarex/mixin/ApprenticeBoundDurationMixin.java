/*
 * Passes the duration reported by both the bound sword and bound bow spells through
 * BoundWeaponScope.duration. That method receives the spell's own value and returns the one
 * actually used. getDuration takes no arguments here, so the original value is the only input
 * passed to the scope.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.BoundWeaponScope;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.boundsword.BoundSword",
        "jp.aquafactory.apprenticecodex.spell.boundbow.BoundBow"
}, remap = false)
public abstract class ApprenticeBoundDurationMixin {
    @WrapMethod(method = "getDuration", remap = false)
    private int briraRex$duration(Operation<Integer> original) {
        return BoundWeaponScope.duration(original.call());
    }
}
