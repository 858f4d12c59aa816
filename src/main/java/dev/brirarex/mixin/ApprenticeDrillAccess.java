/*
 * Mixin invoker onto the world flatter spell that exposes its damage, break speed, entity range
 * and armor penetration amplifier, each computed by the target from rank and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatter", remap = false)
public interface ApprenticeDrillAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity actor);

    @Invoker("getBreakSpeed")
    float briraRex$speed(int rank, LivingEntity actor);

    @Invoker("getEntityRange")
    double briraRex$range(int rank, LivingEntity actor);

    @Invoker("getPenetratedArmorAmplifier")
    int briraRex$armor(int rank, LivingEntity actor);
}
