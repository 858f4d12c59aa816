package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.MachineBinding;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Aims the saw with the active machine binding's yaw and pitch instead of the actor's own rotation.
 *
 * Each rotation read in `moveToTarget` is wrapped on its own, so yaw and pitch are answered separately.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity", remap = false)
public abstract class ApprenticeSawPoseMixin {

    /**
     * The binding is looked up on each read, so the rotation comes from whichever binding is
     * current at that call. With no binding, the actor's own rotation is used.
     */
    @WrapOperation(method = "moveToTarget",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F", remap = true), remap = false)
    private float briraRex$yaw(LivingEntity actor, Operation<Float> original) {
        MachineBinding b = MachineBinding.current();
        // Only this read inside moveToTarget changes; the actor's stored rotation is left
        // untouched.
        return b == null ? original.call(actor) : b.yaw();
    }

    @WrapOperation(method = "moveToTarget",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F", remap = true), remap = false)
    private float briraRex$pitch(LivingEntity actor, Operation<Float> original) {
        MachineBinding b = MachineBinding.current();
        return b == null ? original.call(actor) : b.pitch();
    }
}
