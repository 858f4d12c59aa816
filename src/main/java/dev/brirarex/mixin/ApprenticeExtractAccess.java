/*
 * Mixin invoker exposing the extract spell's effect amplifier, computed by the target from rank
 * and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.extract.Extract", remap = false)
public interface ApprenticeExtractAccess {
    @Invoker("getAmplify")
    int briraRex$amplifier(int rank, LivingEntity actor);
}
