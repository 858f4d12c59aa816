/*
 * Mixin generates both invoker methods to call the compound phial's own methods, so code holding a
 * phial instance casts it to this interface and reuses the results.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own compound phial arithmetic: damage and splash radius. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhial", remap = false)
public interface ApprenticePhialAccess {

    /**
     * Takes the caster as well as the amplifier; the radius below takes only the amplifier.
     */
    @Invoker("getDamage")
    float briraRex$damage(int amplifier, LivingEntity caster);

    @Invoker("getSplashRadius")
    float briraRex$radius(int amplifier);
}
