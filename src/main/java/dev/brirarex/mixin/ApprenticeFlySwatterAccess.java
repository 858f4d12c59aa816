/*
 * Exposes Fly Swatter's getDamage(level, caster), so callers can compute the spell's damage by
 * casting a Fly Swatter instance to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes Fly Swatter's damage formula. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatter", remap = false)
public interface ApprenticeFlySwatterAccess {

	@Invoker("getDamage")
	float briraRex$damage(int level, LivingEntity caster);
}
