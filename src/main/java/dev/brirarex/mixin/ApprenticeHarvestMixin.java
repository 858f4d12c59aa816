/*
 * Adjusts Harvest Moon's cast while a HarvestMoonScope is current. Every getRange result gains the
 * scope's extraRange. The job submission inside onCast flags the scope as submitted. The call to
 * the inherited AbstractSpell.onCast from within onCast is dropped. With no current scope, all
 * three hooks leave native behavior unchanged.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.HarvestMoonScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoon;
import jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoonJob;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Widens Harvest Moon's range by the current scope, records job submission,
 * and skips the base onCast while a scope is active.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoon", remap = false)
public abstract class ApprenticeHarvestMixin {

	/**
	 * Applies to every getRange call, including calls made outside onCast.
	 */
	@ModifyReturnValue(method = "getRange", at = @At("RETURN"))
	private double briraRex$area(double original) {
		HarvestMoonScope scope = HarvestMoonScope.current();
		// For example, a native range of 16 with an extraRange of 8 yields 24.
		return scope == null ? original : original + scope.extraRange;
	}

	@WrapOperation(method = "onCast", at = @At(value = "INVOKE",
			target = "Ljp/aquafactory/apprenticecodex/spell/harvestmoon/"
					+ "HarvestMoonJobManager;submit(Lnet/minecraft/server/level/"
					+ "ServerLevel;Ljp/aquafactory/apprenticecodex/spell/"
					+ "harvestmoon/HarvestMoonJob;)V"))
	private void briraRex$submitted(
			ServerLevel world, HarvestMoonJob job, Operation<Void> original) {
		original.call(world, job);
		// The flag is set only after submit returns normally; if submit throws, the scope stays
		// unflagged.
		HarvestMoonScope scope = HarvestMoonScope.current();
		if (scope != null) scope.submitted = true;
	}

	@WrapOperation(method = "onCast", at = @At(value = "INVOKE",
			target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;"
					+ "onCast(Lnet/minecraft/world/level/Level;ILnet/minecraft/world/"
					+ "entity/LivingEntity;Lio/redspace/ironsspellbooks/api/spells/"
					+ "CastSource;Lio/redspace/ironsspellbooks/api/magic/"
					+ "MagicData;)V"))
	private void briraRex$sound(
			HarvestMoon spell, Level world, int level, LivingEntity caster,
			CastSource source, MagicData data, Operation<Void> original) {
		// Only the inherited onCast call is skipped under a scope; the rest of Harvest Moon's own
		// onCast body still executes either way.
		if (HarvestMoonScope.current() == null) {
			original.call(spell, world, level, caster, source, data);
		}
	}
}
