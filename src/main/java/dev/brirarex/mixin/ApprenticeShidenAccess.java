/*
 * Exposes the Shiden spell's damage, computed from spell level and caster, and its
 * block-penetration damage multiplier for a spell level, through invokers on the spell class.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.shiden.Shiden", remap = false)
public interface ApprenticeShidenAccess {
    @Invoker("getDamage") float briraRex$damage(int spellLevel, LivingEntity caster);
    @Invoker("getBlockPenetrationDamageMultiplier") float briraRex$penetration(int spellLevel);
}
