package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for the Bloody Arrow damage, orb count and orb healing formulas, each keyed by
 * spell level.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrow", remap = false)
public interface ApprenticeBloodyArrowAccess {

    @Invoker("getDamage")
    float briraRex$damage(int level, LivingEntity caster);

    @Invoker("getOrbCount")
    int briraRex$orbs(int level);

    @Invoker("getOrbHealing")
    float briraRex$healing(int level, LivingEntity caster);

}
