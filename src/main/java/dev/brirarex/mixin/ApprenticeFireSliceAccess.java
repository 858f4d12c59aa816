package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Thermal Slice's damage formula.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSlice", remap = false)
public interface ApprenticeFireSliceAccess {
    /** @return native damage */
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);
}
