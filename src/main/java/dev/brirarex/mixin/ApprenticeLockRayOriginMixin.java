/*
 * While the current channel frame is a ray frame, every getEyePosition call inside
 * LockOnRay.onServerCastTick returns the frame's eyes position instead of the actor's, so the ray
 * is traced from that point.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/** Anchors the ray sustain to a relocated firing origin. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRay", remap = false)
public abstract class ApprenticeLockRayOriginMixin {

    @ModifyExpressionValue(method = "onServerCastTick", remap = false,
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getEyePosition()Lnet/minecraft/world/phys/Vec3;"))
    private Vec3 briraRex$eyes(Vec3 original) {
        ApprenticeChannelScope.Frame f = ApprenticeChannelScope.current();
        // When there is no frame, or the frame is not a ray frame, the actor's own eye position is
        // used.
        return f != null && f.ray() ? f.eyes() : original;
    }
}
