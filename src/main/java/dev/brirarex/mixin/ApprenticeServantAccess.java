/*
 * Exposes the Servant Gaze spell's radius and its damage, which is computed from spell level and
 * caster, through invokers on the spell class.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGaze", remap = false)
public interface ApprenticeServantAccess {
    @Invoker("getDamage") float briraRex$damage(int spellLevel, LivingEntity caster);
    @Invoker("getRadius") double briraRex$radius();
}
