package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Thermal Process's damage and processing-rate formulas.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcess", remap = false)
public interface ApprenticeFireProcessAccess {
    /** @return native thermal damage */
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);

    /** @return native items burned per second */
    @Invoker("getBurnItemPerSecond")
    float briraRex$processing(int rank, LivingEntity caster);
}
