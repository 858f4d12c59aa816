package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for the Bloody Arrow damage, orb count and orb healing formulas, each keyed by
 * amplifier.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrow", remap = false)
public interface ApprenticeBloodyArrowAccess {

    @Invoker("getDamage")
    float briraRex$damage(int amplifier, LivingEntity target);

    @Invoker("getOrbCount")
    int briraRex$orbs(int amplifier);

    @Invoker("getOrbHealing")
    float briraRex$healing(int amplifier, LivingEntity target);

}
