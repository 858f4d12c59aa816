/*
 * Invoker accessor through which a Heavenly Fist instance, cast to this interface, exposes its
 * damage, radius and press-capacity formulas.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Heavenly Fist's damage, radius and press-capacity formulas.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFist", remap = false)
public interface ApprenticeFistAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);

    @Invoker("getRadius")
    float briraRex$radius(int rank, LivingEntity caster);

    /**
     * Each formula takes a rank and a caster; capacity comes back as an int, unlike the float
     * damage and radius.
     */
    @Invoker("getPressProcessCapacity")
    int briraRex$capacity(int rank, LivingEntity caster);
}
