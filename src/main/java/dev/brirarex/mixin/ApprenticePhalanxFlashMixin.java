/*
 * After Apprentice's guard-success flash handler runs for a shield block, makes a non-player
 * actor's phalanx holy defense flash as well.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.HolyDefenseAdapter;
import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxGuardSuccessFlashEvent", remap = false)
public abstract class ApprenticePhalanxFlashMixin {

    @Inject(method = "onShieldBlock", at = @At("RETURN"), remap = false)
    private static void briraRex$npc(LivingShieldBlockEvent event, CallbackInfo ci) {
        // Players, client-side events and blocks that stopped no damage are skipped, so only a
        // server-side block that absorbed a positive amount triggers the flash.
        if (event.getEntity() instanceof Player || event.getEntity().level().isClientSide
                || event.getBlockedDamage() <= 0.0F) {
            return;
        }
        // Entities without an active phalanx defense get nothing beyond the original handler.
        HolyDefenseExecution defense = HolyDefenses.get(event.getEntity(), HolyDefenseAdapter.Kind.PHALANX);
        if (defense != null) {
            defense.flash();
        }
    }
}
