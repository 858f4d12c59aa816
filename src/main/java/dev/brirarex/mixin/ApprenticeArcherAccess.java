/*
 * Exposes the target archer spell's damage, which depends on level and caster, and its summon
 * count, which takes no arguments, as invokers on an instance cast to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultiple", remap = false)
public interface ApprenticeArcherAccess {
    @Invoker("getDamage") float briraRex$damage(int level, LivingEntity caster);
    @Invoker("getSummonCount") int briraRex$count();
}
