/*
 * Mixin generates invokers that call the Sacred Arrow's own methods, so code casting an instance
 * to this interface reuses its values.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own Sacred Arrow arithmetic: damage and the penetration damage multiplier. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrow", remap = false)
public interface ApprenticeSacredArrowAccess {

    @Invoker("getDamage")
    float briraRex$damage(int amplifier, LivingEntity caster);

    /**
     * Takes no amplifier or caster.
     */
    @Invoker("getPenetrateDamageMultiplier")
    float briraRex$penetration();
}
