/*
 * Puts three extra target filters in front of CombatTools' combat-target check, which takes a
 * target and a caster.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.GunBinding;
import dev.brirarex.compat.apprentice.TiroScope;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.utility.CombatTools", remap = false)
public abstract class ApprenticeCelestialTargetsMixin {
    @WrapMethod(method = "isValidCombatTarget(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;)Z",
            remap = false)
    private static boolean briraRex$target(
            Entity target, Entity caster, Operation<Boolean> original) {
        // All three filters see only the target. Because && short-circuits, the first false
        // rejects the target without calling the later filters or the original check. For example,
        // if TiroScope allows and GunBinding refuses, the result is false and CelestialOrigin is
        // never consulted.
        return TiroScope.allowed(target)
                && GunBinding.allowed(target)
                && CelestialOrigin.allowed(target)
                && original.call(target, caster);
    }
}
