/*
 * Invoker accessor through which a Magic Spear instance, cast to this interface, has its damage
 * formula called for a rank and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Magic Spear's damage formula.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.magicspear.MagicSpear", remap = false)
public interface ApprenticeFireSpearAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);
}
