/*
 * Mixin invoker exposing the dual acrobat spell's damage value, computed by the target from rank
 * and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.dualacrobat.DualAcrobat", remap = false)
public interface ApprenticeDualAcrobatAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity actor);
}
