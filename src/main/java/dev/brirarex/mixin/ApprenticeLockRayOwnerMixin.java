/*
 * When launch runs under a ray channel frame, the laser is launched with the frame resolution's
 * damage owner in place of the owner that was passed in. If that frame is not at a position, the
 * frame's actor is also stored as the emitter, and canHitEntity turns that entity away before the
 * native check is consulted.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/** Credits the laser with the redirect resolution's damage owner and keeps it off the emitter. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRayLaserEntity", remap = false)
public abstract class ApprenticeLockRayOwnerMixin {

    /**
     * Reassigned on every launch, and set to null when no qualifying frame exists, so a launch
     * outside a frame clears any earlier exclusion.
     */
    @Unique
    private LivingEntity briraRex$emitter;

    @WrapMethod(method = "launch", remap = false)
    private void briraRex$owner(LivingEntity owner, Vec3 origin, Entity target, float damage,
                                    Operation<Void> original) {
        ApprenticeChannelScope.Frame f = ApprenticeChannelScope.current();
        briraRex$emitter = f != null && f.ray() && !f.atPosition() ? f.actor() : null;
        // The owner is swapped for every ray frame, including frames at a position, where no
        // emitter is stored.
        original.call(f != null && f.ray() ? f.resolution().damageOwner() : owner,
                origin, target, damage);
    }

    /**
     * Both names are listed so the wrap matches canHitEntity under either one.
     */
    @WrapMethod(method = {"canHitEntity", "m_5603_"}, remap = false)
    private boolean briraRex$excludeEmitter(Entity target, Operation<Boolean> original) {
        // The native check runs only for targets other than the emitter; a null emitter excludes
        // nothing.
        return target != briraRex$emitter && original.call(target);
    }
}
