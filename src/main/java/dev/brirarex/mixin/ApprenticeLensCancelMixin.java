/*
 * Redirects the cast-cancel call made during the Otherworld Lens server cast tick: when a lens
 * execution frame is active for that same player, the frame is cancelled instead of the player's
 * ongoing cast.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.LensExecution;
import dev.brirarex.compat.apprentice.LensScope;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens", remap = false)
public abstract class ApprenticeLensCancelMixin {

    @WrapOperation(method = "onServerCastTick", at = @At(value = "INVOKE", target = "Lio/redspace/ironsspellbooks/api/util/Utils;serverSideCancelCast(Lnet/minecraft/server/level/ServerPlayer;)V", remap = false), remap = false)
    private void briraRex$cancel(ServerPlayer viewer, Operation<Void> original) {
        LensExecution frame = LensScope.current();
        // The identity check limits the redirect to the frame's own actor. Any other player, or
        // the absence of an active frame, falls through to the normal serverSideCancelCast.
        if (frame != null && frame.actor() == viewer) frame.cancel();
        else original.call(viewer);
    }
}
