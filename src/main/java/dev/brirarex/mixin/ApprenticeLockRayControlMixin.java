package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Stands in for {@code LockOnRay.cancel} on a ray channeled through the current
 * channel frame: the frame is cancelled instead of the native cancel running.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRay", remap = false)
public abstract class ApprenticeLockRayControlMixin {

    /**
     * Static wrap, so every caller of cancel passes through here.
     */
    @WrapMethod(method = "cancel", remap = false)
    private static void briraRex$cancel(LivingEntity actor, MagicData data,
                                            Operation<Void> original) {
        ApprenticeChannelScope.Frame f = ApprenticeChannelScope.current();
        // The frame takes over only for a ray frame whose MagicData is this same instance. In
        // every other case, including when no frame is active, the native cancel runs.
        if (f != null && f.ray() && f.data() == data) {
            // Cancelling the frame replaces the native cancel; both never run.
            f.cancel();
            return;
        }
        original.call(actor, data);
    }
}
