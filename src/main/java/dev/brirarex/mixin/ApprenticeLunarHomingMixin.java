/*
 * After each updateHoming call on a Lunar Aim arrow, multiplies the arrow's velocity by the speed
 * multiplier from the plan modifiers of the cast session bound to that arrow.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.IceProjectileState;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scales a session-bound homing arrow's velocity after each homing update. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity", remap = false)
public abstract class ApprenticeLunarHomingMixin {

    /**
     * Injecting at RETURN scales the velocity that updateHoming has just set, rather than the
     * velocity it started from.
     */
    @Inject(method = "updateHoming", at = @At("RETURN"))
    private void briraRex$speed(Entity target, CallbackInfo ci) {
        // The cast requires the arrow class to implement IceProjectileState; otherwise a
        // ClassCastException is thrown.
        IceProjectileState state = (IceProjectileState) this;
        CastSession session = state.briraRex$session();
        // An arrow with no session keeps the velocity that updateHoming produced.
        if (session != null) {
            Entity self = (Entity) (Object) this;
            // Example: a velocity of (0, 0, 1.0) with a multiplier of 1.5 becomes (0, 0, 1.5).
            self.setDeltaMovement(
                    self.getDeltaMovement().scale(session.plan().modifiers().speedMultiplier()));
        }
    }
}
