/*
 * Invoker interface that lets callers get the bound sword spell's weapon damage for a given rank
 * and caster. It does this by casting the spell to this interface and calling getWeaponDamage
 * directly.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.boundsword.BoundSword", remap = false)
public interface ApprenticeBoundSwordAccess {
    @Invoker("getWeaponDamage")
    float briraRex$damage(int rank, LivingEntity caster);
}
