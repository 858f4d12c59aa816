/*
 * Lets Treasure Divination run under a TreasureScanScope without its usual scan clock or cancel
 * path. While a scope is current, the per-tick scan check always answers true. A cast cancel is
 * also recorded on the scope instead of being applied to the caster. With no scope, both behave as
 * the target defines them.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.TreasureScanScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.treasuredivination.TreasureDivination",
        remap = false)
public abstract class ApprenticeTreasureMixin {
    @Inject(method = "shouldScanThisTick", at = @At("HEAD"),
            cancellable = true)
    private void briraRex$scanClock(int level, LivingEntity caster,
            MagicData data, CallbackInfoReturnable<Boolean> cir) {
        // Setting the return value at HEAD skips the target's own timing check, so every cast tick
        // under a scope scans.
        if (TreasureScanScope.current() != null)
            cir.setReturnValue(true);
    }

    @WrapOperation(method = "onServerCastTick",
            at = @At(value = "INVOKE",
                    target = "Ljp/aquafactory/apprenticecodex/utility/MagicTools;cancelCasting(Lnet/minecraft/world/entity/LivingEntity;Z)V"))
    private void briraRex$cancel(LivingEntity caster, boolean finish,
            Operation<Void> original) {
        TreasureScanScope scope = TreasureScanScope.current();
        // Inside a scope, only scope.cancelled is set. The caster's cast is not cancelled and the
        // finish argument is dropped.
        if (scope == null)
            original.call(caster, finish);
        else
            scope.cancelled = true;
    }
}
