/*
 * Clears the player's AutoMagnetBilling state at the start of both activation and deactivation in
 * the target manager, before the original code runs. This way each activation and each
 * deactivation begins from a cleared billing state for that player.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.AutoMagnetBilling;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnetFamiliarManager", remap = false)
public abstract class ApprenticeAutoMagnetLifecycleMixin {
    @Inject(at = @At("HEAD"), method = "activate(Lnet/minecraft/server/level/ServerPlayer;DDLjp/aquafactory/apprenticecodex/spell/automagnet/AutoMagnetCollectionMode;)V")
    private static void briraRex$activate(ServerPlayer actor, double range, double cost, @Coerce Object mode, CallbackInfo ci) {
        AutoMagnetBilling.clear(actor);
    }

    @Inject(at = @At("HEAD"), method = "deactivate")
    private static void briraRex$deactivate(ServerPlayer actor, CallbackInfo ci) {
        AutoMagnetBilling.clear(actor);
    }
}
