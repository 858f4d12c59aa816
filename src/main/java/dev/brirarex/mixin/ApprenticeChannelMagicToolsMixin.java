/*
 * Redirects two MagicTools helpers while an ApprenticeChannelScope frame is active for the same
 * caster. For a repair frame, cancelCasting calls the frame's cancel instead of the helper. For a
 * charge frame with matching data, recovered mana goes to the pool the frame names. Ars mana goes
 * through ArsManaPools. Iron's mana goes through the original helper and is then synced to the
 * client. Outside those frames, both helpers run unchanged.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.resource.ArsManaPools;
import dev.brirarex.compat.apprentice.ApprenticeChannelScope;
import dev.brirarex.compat.apprentice.ManaChargePools;
import dev.brirarex.platform.IronManaSync;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.utility.MagicTools", remap = false)
public abstract class ApprenticeChannelMagicToolsMixin {
    @WrapMethod(method = "cancelCasting", remap = false)
    private static void briraRex$cancel(
            LivingEntity caster, boolean silent, Operation<Void> original) {
        var f = ApprenticeChannelScope.current();
        // The frame must belong to this exact caster (reference check), so cancelling another
        // entity's casting is never intercepted.
        if (f != null && f.repair() && f.actor() == caster) {
            f.cancel();
        } else {
            original.call(caster, silent);
        }
    }

    @WrapMethod(method = "recoverManaSafely", remap = false)
    private static void briraRex$restore(
            LivingEntity caster, MagicData data, float amount, Operation<Void> original) {
        var f = ApprenticeChannelScope.current();
        if (f != null && f.charge() && f.actor() == caster && f.data() == data) {
            // Route the recovered mana into the pool chosen for this channel
            if (f.restorePool() == ManaChargePools.Kind.ARS) {
                // Negative amounts are clamped before restoring, so -5 restores 0 and 12.5
                // restores 12.5.
                ArsManaPools.restore(caster, Math.max(0F, amount));
            } else if (f.restorePool() == ManaChargePools.Kind.IRON) {
                // The original helper is called with the caster's own player magic data, not the
                // data passed in. The sync then sends that same data to the player.
                original.call(caster, MagicData.getPlayerMagicData(caster), amount);
                if (caster instanceof ServerPlayer player) {
                    IronManaSync.send(player, MagicData.getPlayerMagicData(caster));
                }
            }
        } else {
            original.call(caster, data, amount);
        }
    }
}
