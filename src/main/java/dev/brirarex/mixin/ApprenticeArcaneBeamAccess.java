/*
 * Exposes the target beam spell's damage and charge damage amplifier as invokers; each takes the
 * spell level and the caster, so callers cast an instance to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.arcanebeam.ArcaneBeam", remap = false)
public interface ApprenticeArcaneBeamAccess {
    @Invoker("getDamage") float briraRex$damage(int level, LivingEntity caster);
    @Invoker("getChargeDamageAmplifier") int briraRex$charge(int level, LivingEntity caster);
}
