/*
 * Exposes the LightningArrow spell's getDamage method through an invoker, computing its damage for
 * a given spell level and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrow", remap = false)
public interface ApprenticeLightningArrowAccess {
    @Invoker("getDamage")
    float briraRex$damage(int level, LivingEntity caster);
}
