/*
 * Exposes Harvest Moon's getRange for a level and caster. Because ApprenticeHarvestMixin adjusts
 * getRange's return value, results through this invoker include any current scope's extra range.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokes Harvest Moon's range formula. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoon", remap = false)
public interface ApprenticeHarvestAccess {

	@Invoker("getRange")
	double briraRex$range(int level, LivingEntity caster);
}
