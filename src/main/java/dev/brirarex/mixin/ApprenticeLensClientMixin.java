/*
 * Extends the client-side check for whether a player is casting the Otherworld Lens, so it also
 * returns true while LensClientState reports that player as active.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.client.LensClientState;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLensClientController", remap = false)
public abstract class ApprenticeLensClientMixin {

    @WrapMethod(method = "isCastingOtherworldLens", remap = false)
    private static boolean briraRex$lease(Player player, Operation<Boolean> original) {
        // The original check runs first; LensClientState is consulted only when that check returns
        // false.
        return original.call(player) || LensClientState.active(player);
    }
}
