/*
 * Bridges Apprentice's mystic shield defense event to holy defense executions registered in
 * HolyDefenses, so an actor running a mystic or field defense uses that execution's magic data and
 * has it notified of successful counterspells. The data lookup is swapped at its call site, the
 * interrupt method is wrapped so the execution reacts only after the original reports an
 * interruption, and the counterspell handler is followed at its return for field defenses.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.HolyDefenseAdapter;
import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import io.redspace.ironsspellbooks.api.events.CounterSpellEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldDefenseEvent", remap = false)
public abstract class ApprenticeMysticBridgeMixin {

    @WrapOperation(method = "getActiveMysticShield",
            at = @At(value = "INVOKE",
                    target = "Lio/redspace/ironsspellbooks/api/magic/MagicData;getPlayerMagicData(Lnet/minecraft/world/entity/LivingEntity;)Lio/redspace/ironsspellbooks/api/magic/MagicData;"),
            remap = false)
    private static MagicData briraRex$data(LivingEntity actor, Operation<MagicData> original) {
        // An active mystic defense supplies its own magic data.
        HolyDefenseExecution defense = HolyDefenses.get(actor, HolyDefenseAdapter.Kind.MYSTIC);
        // Without a mystic execution the actor's normal magic data is fetched as before.
        return defense == null ? original.call(actor) : defense.data();
    }

    @WrapMethod(method = "interruptByCounterspell", remap = false)
    private static boolean briraRex$interrupt(LivingEntity actor, Operation<Boolean> original) {
        // The original runs first and its result is returned unchanged; the execution is notified
        // only when that result is true.
        boolean result = original.call(actor);
        HolyDefenseExecution defense = HolyDefenses.get(actor, HolyDefenseAdapter.Kind.MYSTIC);
        if (result && defense != null) {
            defense.counterspell();
        }
        return result;
    }

    @Inject(method = "onCounterSpell", at = @At("RETURN"), remap = false)
    private static void briraRex$fieldCounter(CounterSpellEvent event, CallbackInfo ci) {
        // A canceled counter event or a non-living target leaves any field defense untouched.
        if (!event.isCanceled() && event.target instanceof LivingEntity actor) {
            HolyDefenseExecution defense = HolyDefenses.get(actor, HolyDefenseAdapter.Kind.FIELD);
            if (defense != null) {
                defense.counterspell();
            }
        }
    }
}
