/*
 * Gives each magnet familiar entity its own AutoMagnetBilling account and routes its mana
 * collection charge through that account whenever AutoMagnetBilling manages the owner.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.AutoMagnetBilling;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.automagnet.AutoMagnetFamiliarEntity", remap = false)
public abstract class ApprenticeAutoMagnetBillingMixin implements AutoMagnetBilling.Access {
    @Shadow private double collectMana;
    /**
     * The account is created with the entity and stays with it; the shadowed collectMana is the
     * amount passed to pay on each charge.
     */
    @Unique private final AutoMagnetBilling briraRex$account = new AutoMagnetBilling();
    @Override public AutoMagnetBilling briraRex$billing() { return briraRex$account; }

    @WrapMethod(method = "tryConsumeCollectMana")
    private boolean briraRex$collect(LivingEntity owner, Operation<Boolean> original) {
        // When the owner is not managed, the original tryConsumeCollectMana runs and its result is
        // used instead.
        return AutoMagnetBilling.managed(owner) ? briraRex$account.pay(owner, collectMana)
            : original.call(owner);
    }
}
