/*
 * While the current channel frame is a ray frame, replaces what getLookAngle returns inside
 * LockOnRay.onServerCastTick and LockOnRayLaserEntity.launch with the frame's direction, so both
 * the sustained ray and the launched laser follow it.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Aims the ray sustain and its laser by a redirected direction. */
@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRay",
        "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRayLaserEntity"},
        remap = false)
public abstract class ApprenticeLockRayFacingMixin {

    // With no ordinal given, every getLookAngle call in these methods is modified, not just the
    // first.
    @ModifyExpressionValue(method = {"onServerCastTick", "launch"}, remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getLookAngle()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 briraRex$look(Vec3 original) {
        ApprenticeChannelScope.Frame f = ApprenticeChannelScope.current();
        // When there is no frame, or the frame is not a ray frame, the actor's real look vector is
        // kept.
        return f != null && f.ray() ? f.direction() : original;
    }
}
