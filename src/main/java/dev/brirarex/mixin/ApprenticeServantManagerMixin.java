/*
 * Takes over validation of the Servant Gaze staffs that ServantGazeSupport manages, and leaves
 * every other staff to the original validate method.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.ServantGazeSupport;

import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeManager;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeManager", remap = false)
public abstract class ApprenticeServantManagerMixin {
    @Inject(
            method = "validate",
            at = @At("HEAD"),
            cancellable = true,
            remap = false
    )
    private static void briraRex$lease(ServantGazeStaffEntity staff, CallbackInfoReturnable<ServantGazeManager.ValidationResult> cir) {
        // Returning without setting a result lets the original validation run.
        if (!ServantGazeSupport.managed(staff)) { return; }
        Entity owner = staff.getOwner();
        // Owner checks come first: a missing or dead owner, or one in a different level, gives
        // INVALID. Otherwise the staff is EXPIRED once game time reaches its stored expiry, so an
        // expiry of 1200 is already expired at tick 1200. In all other cases it is ACTIVE.
        cir.setReturnValue(owner == null || !owner.isAlive() || owner.level() != staff.level() ? ServantGazeManager.ValidationResult.INVALID
                : staff.level().getGameTime() >= ((ApprenticeServantStaffAccess) staff).briraRex$expiry() ? ServantGazeManager.ValidationResult.EXPIRED
                : ServantGazeManager.ValidationResult.ACTIVE);
    }
}
