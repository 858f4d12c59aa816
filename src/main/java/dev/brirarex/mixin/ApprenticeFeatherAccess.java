/*
 * Mixin invoker onto the feather rush spell, exposing its target RPM and its damage, each computed
 * by the target from rank and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRush", remap = false)
public interface ApprenticeFeatherAccess {
    @Invoker("getTargetRpm")
    int briraRex$rpm(int rank, LivingEntity actor);

    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity actor);
}
