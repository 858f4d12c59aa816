/*
 * Reads a Servant Gaze staff's expiration game time and calls its lifecycle discard, so the
 * manager mixin can test expiry and the staff mixin can remove managed staffs.
 */
package dev.brirarex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity", remap = false)
public interface ApprenticeServantStaffAccess {
    @Accessor("expirationGameTime") long briraRex$expiry();
    @Invoker("discardForLifecycle") void briraRex$discard();
}
