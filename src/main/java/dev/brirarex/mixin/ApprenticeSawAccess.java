/*
 * Casting a Tiny Lumberjack instance to this interface lets callers reach three of its methods
 * through Mixin-generated invokers.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own Tiny Lumberjack arithmetic: damage, break speed and reach speed. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjack", remap = false)
public interface ApprenticeSawAccess {

    @Invoker("getDamage")
    float briraRex$damage(int amplifier, LivingEntity caster);

    @Invoker("getBreakSpeed")
    float briraRex$speed(int amplifier, LivingEntity caster);

    /**
     * Unlike the other two, takes no arguments and returns an int.
     */
    @Invoker("getReachSpeed")
    int briraRex$reach();
}
