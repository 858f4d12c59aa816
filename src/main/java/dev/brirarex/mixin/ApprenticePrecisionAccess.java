/*
 * Mixin generates each invoker to call the precision jack method of the given name, so callers
 * cast a jack instance to this interface and reuse the values it computes itself.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own precision jack arithmetic: damage, looting bonus and duplicate-drop chance. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJack", remap = false)
public interface ApprenticePrecisionAccess {

    /**
     * Unlike the two below, this takes no amplifier or caster.
     */
    @Invoker("getDamage")
    float briraRex$damage();

    @Invoker("getLootingBonus")
    int briraRex$looting(int amplifier, LivingEntity caster);

    @Invoker("getDuplicateDropChancePercent")
    int briraRex$duplicate(int amplifier, LivingEntity caster);
}
