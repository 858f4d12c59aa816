/*
 * Invoker interface that lets callers get the deep sensor spell's duration for a rank and caster.
 * They cast the spell to this interface and call its getDuration directly.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.deepsensor.DeepSensor", remap = false)
public interface ApprenticeDeepSensorAccess {
    @Invoker("getDuration")
    int briraRex$duration(int rank, LivingEntity caster);
}
