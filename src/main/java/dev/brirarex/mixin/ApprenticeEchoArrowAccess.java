/*
 * Mixin invoker onto the echo arrow spell; damage takes no arguments, while the arrow count is
 * computed from rank and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrow", remap = false)
public interface ApprenticeEchoArrowAccess {
    @Invoker("getDamage")
    float briraRex$damage();

    @Invoker("getArrowCount")
    int briraRex$count(int rank, LivingEntity actor);
}
