/*
 * Wraps the viewer's ray pick inside the lens target-safety validate method, using a hit supplied
 * by LensScope when one is available.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.LensScope;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLensTargetSafety", remap = false)
public abstract class ApprenticeLensSafetyMixin {

    @WrapOperation(method = "validate", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;pick(DFZ)Lnet/minecraft/world/phys/HitResult;", remap = true), remap = false)
    private static HitResult briraRex$arsHit(LivingEntity viewer, double distance, float partial, boolean fluids, Operation<HitResult> original) {
        // Only server players are passed to LensScope.pick; any other living entity gets null here
        // and so keeps the original pick.
        HitResult hit = viewer instanceof ServerPlayer player ? LensScope.pick(player) : null;
        // A null result falls back to the original pick with the same distance, partial tick and
        // fluid flag, so validation behaves as before when no lens hit is supplied.
        return hit == null ? original.call(viewer, distance, partial, fluids) : hit;
    }
}
