/*
 * Widens Apprentice's protected combat target check so entities covered by NaturePayload,
 * MachineBinding or AlchemyBinding count as protected, in addition to whatever the original check
 * protects.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.AlchemyBinding;
import dev.brirarex.compat.apprentice.MachineBinding;
import dev.brirarex.compat.apprentice.NaturePayload;

import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.utility.CombatTools", remap = false)
public abstract class ApprenticeNatureCombatMixin {

    @WrapMethod(method = "isProtectedCombatTarget", remap = false)
    private static boolean briraRex$allies(Entity target, Entity owner,
                                               CombatTools.CombatTargetPolicy policy,
                                               Operation<Boolean> original) {
        // The checks short-circuit in order, so the original is consulted only when none of the
        // three bindings protects the target, and a target protected by any binding is protected
        // regardless of owner and policy.
        return NaturePayload.protects(target)
                || MachineBinding.protects(target)
                || AlchemyBinding.protects(target)
                || original.call(target, owner, policy);
    }
}
