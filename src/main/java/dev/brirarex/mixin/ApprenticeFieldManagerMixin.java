/*
 * Replaces Field Overseer staff validation for staves that a cast manages and leaves all other
 * staves to the native check. A managed staff's state comes from its summoner and from the expiry
 * game time read through FieldStaffState.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.FieldOverseerSupport;
import dev.brirarex.compat.apprentice.FieldStaffState;

import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerManager;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Delegates Field Overseer authority validation to the cast lease.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerManager", remap = false)
public abstract class ApprenticeFieldManagerMixin {
    /**
     * Evaluate managed staves by summoner and cast lifetime.
     */
    @Inject(method = "validate", at = @At("HEAD"), cancellable = true, remap = false)
    private static void briraRex$lease(FieldOverseerStaffEntity staff,
        CallbackInfoReturnable<FieldOverseerManager.ValidationResult> cir) {
        if (!FieldOverseerSupport.managed(staff)) return;
        Entity owner = staff.getSummoner();
        // The summoner must exist, be alive and be in the same level object as the staff, else
        // INVALID. Otherwise expiry is inclusive, so with expiry 1000 the staff is ACTIVE at game
        // time 999 and EXPIRED at 1000.
        cir.setReturnValue(owner == null || !owner.isAlive() || owner.level() != staff.level()
            ? FieldOverseerManager.ValidationResult.INVALID
            : staff.level().getGameTime() >= ((FieldStaffState) staff).briraRex$expiry()
                ? FieldOverseerManager.ValidationResult.EXPIRED : FieldOverseerManager.ValidationResult.ACTIVE);
    }
}
