/*
 * Invoker interface that lets callers compute the breaching enemy spell's damage for a rank and
 * caster. They cast the spell to this interface and call its getDamage directly.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.breachingenemy.BreachingEnemy", remap = false)
public interface ApprenticeBreachingEnemyAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);
}
