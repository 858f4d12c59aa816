/*
 * Exposes Demicreator Wings' getActivateArea and getDuration, so other code can read both int
 * results for a given spell level and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWings",
        remap = false)
public interface ApprenticeWingsAccess {
    @Invoker("getActivateArea")
    int briraRex$radius(int level, LivingEntity caster);

    @Invoker("getDuration")
    int briraRex$duration(int level, LivingEntity caster);
}
