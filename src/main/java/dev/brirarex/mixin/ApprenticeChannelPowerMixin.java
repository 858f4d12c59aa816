/*
 * Wraps the power getters of five channel-capable spells: mending amount, recharge rate, damage,
 * beam length and reflect multiplier. While they are channelled, these getters scale with the
 * channel's caster. Each getter takes a level and a caster, and only the caster argument may be
 * replaced.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.manamending.ManaMending",
        "jp.aquafactory.apprenticecodex.spell.manacharge.ManaCharge",
        "jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRay",
        "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxCharge",
        "jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShield"
}, remap = false)
public abstract class ApprenticeChannelPowerMixin {
    @WrapMethod(method = {
            "getMendingAmountPerProcess",
            "getManaRechargePerSecond",
            "getDamage",
            "getBaseBeamLength",
            "getReflectDamageMultiplier"
    }, remap = false)
    private float briraRex$power(int level, LivingEntity caster, Operation<Float> original) {
        // Scale by the channel's resolving caster while this spell is being channelled
        var f = ApprenticeChannelScope.current();
        // The caster is swapped only when a frame is current and its resolution's spell is this
        // very instance (reference check). A frame for a different spell keeps the passed caster,
        // and the level argument is never changed.
        return original.call(level,
                f == null || f.resolution().spell() != (Object) this ? caster : f.resolution().caster());
    }
}
