/*
 * Mixin-generated invokers let code holding a Graced Rain instance call three of its methods, each
 * with the same amplifier and caster, and reuse the values it computes.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own Graced Rain arithmetic: heal amount, effect radius and growth interval. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRain", remap = false)
public interface ApprenticeRainAccess {

    @Invoker("getHealAmount")
    float briraRex$heal(int amplifier, LivingEntity caster);

    /**
     * Returns an int, unlike the float heal amount above.
     */
    @Invoker("getEffectRadiusBlocks")
    int briraRex$radius(int amplifier, LivingEntity caster);

    @Invoker("getGrowthIntervalTicks")
    int briraRex$growth(int amplifier, LivingEntity caster);
}
