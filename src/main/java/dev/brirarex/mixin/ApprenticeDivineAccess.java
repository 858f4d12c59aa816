/*
 * Mixin invoker that lets other code call the divine possession spell's own duration calculation
 * for a given rank and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.divinepossession.DivinePossession", remap = false)
public interface ApprenticeDivineAccess {
    @Invoker("getDurationTicks")
    int briraRex$duration(int rank, LivingEntity actor);
}
