/*
 * Replaces the owner's yaw, pitch and look vector inside the drill entity's server tick and combat
 * targeting with the pose of the current machine binding. Each wrapper reads
 * MachineBinding.current() at call time. The override therefore applies only while a binding is
 * current around these methods, and otherwise the owner's own values pass through unchanged.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.MachineBinding;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Drill combat consults the machine pose rather than the stationary owner. Without a current
 * binding, the owner's normal value is used.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity", remap = false)
public abstract class ApprenticeDrillPoseMixin {
    /**
     * Yaw and pitch come straight from the binding's stored angles, replacing each getYRot and
     * getXRot call in both listed methods.
     */
    @WrapOperation(method = {"tickOnServer", "handleCombatTarget"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F", remap = true), remap = false)
    private float briraRex$yaw(LivingEntity actor, Operation<Float> original) {
        MachineBinding binding = MachineBinding.current();
        return binding == null ? original.call(actor) : binding.yaw();
    }

    @WrapOperation(method = {"tickOnServer", "handleCombatTarget"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F", remap = true), remap = false)
    private float briraRex$pitch(LivingEntity actor, Operation<Float> original) {
        MachineBinding binding = MachineBinding.current();
        return binding == null ? original.call(actor) : binding.pitch();
    }

    @WrapOperation(method = {"handleCombatTarget", "getOwnerLookFallback"}, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getViewVector(F)Lnet/minecraft/world/phys/Vec3;", remap = true), remap = false)
    private Vec3 briraRex$look(LivingEntity actor, float partial, Operation<Vec3> original) {
        MachineBinding binding = MachineBinding.current();
        // The direction comes from a fresh sample of the binding's anchor rather than from its yaw
        // and pitch, and the partial tick argument is ignored while a binding is current.
        return binding == null ? original.call(actor, partial) : binding.anchor.sample().direction();
    }
}
