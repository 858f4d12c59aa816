/*
 * Replaces the validation result for bows that EffectResources manages; all other bows keep the
 * original validate logic.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.EffectResources;

import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleBowEntity;
import jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleManager;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleManager", remap = false)
public abstract class ApprenticeArcherManagerMixin {
    @Inject(remap = false, method = "validate", at = @At("HEAD"), cancellable = true)
    private static void briraRex$lease(ArcherMultipleBowEntity bow, CallbackInfoReturnable<ArcherMultipleManager.ValidationResult> cir) {
        // Returning without setting a value lets the original method run.
        if (!EffectResources.managed(bow)) return;
        Entity owner = bow.getOwner();
        // Checks in order: a missing, dead or other-level owner gives INVALID; otherwise a game
        // time at or past the stored expiry gives EXPIRED, e.g. game time 200 with expiry 200; any
        // earlier time gives ACTIVE.
        cir.setReturnValue(owner == null || !owner.isAlive() || owner.level() != bow.level() ? ArcherMultipleManager.ValidationResult.INVALID : bow.level().getGameTime() >= ((ApprenticeArcherBowAccess) bow).briraRex$expiry() ? ArcherMultipleManager.ValidationResult.EXPIRED : ArcherMultipleManager.ValidationResult.ACTIVE);
    }
}
