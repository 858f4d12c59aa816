/*
 * Casting a quick arms instance to this interface lets callers run its own getDamage through a
 * Mixin-generated invoker and reuse that result.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own quick arms damage arithmetic. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.quickarms.QuickArms", remap = false)
public interface ApprenticeQuickArmsAccess {

    @Invoker("getDamage")
    float briraRex$damage(int amplifier, LivingEntity caster);
}
