/*
 * Exposes Frost Rune's getDamage and getSurviveTick, so callers holding a Frost Rune cast to this
 * interface can compute its damage and lifetime for a spell level and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes Frost Rune's damage and duration formulas. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.frostrune.FrostRune", remap = false)
public interface ApprenticeFrostRuneAccess {

	@Invoker("getDamage")
	float briraRex$damage(int level, LivingEntity caster);

	@Invoker("getSurviveTick")
	int briraRex$duration(int level, LivingEntity caster);
}
