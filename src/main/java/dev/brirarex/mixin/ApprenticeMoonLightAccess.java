/*
 * Accessor interface applied to Apprentice's MoonLight class; callers cast a MoonLight instance to
 * it and call the prefixed methods, which forward to the instance methods named in each Invoker.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes Apprentice's private Moon Light damage and distance formulas.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.moonlight.MoonLight", remap = false)
public interface ApprenticeMoonLightAccess {

    @Invoker("getDamage")
    float briraRex$damage(int spellLevel, LivingEntity owner);

    @Invoker("getDistance")
    double briraRex$distance(int spellLevel);
}
