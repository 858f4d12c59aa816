/*
 * Exposes Fujin's getDamage, so callers can compute the spell's damage for a level and caster by
 * casting a Fujin instance to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes Fujin's damage formula. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.fujin.Fujin", remap = false)
public interface ApprenticeFujinAccess {

	@Invoker("getDamage")
	float briraRex$damage(int level, LivingEntity caster);
}
