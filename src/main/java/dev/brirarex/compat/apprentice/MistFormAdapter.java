/*
 * Gives mist form to allied living entities around a hit entity. The hit must be a living, alive,
 * non-spectator ally of the caster. The effect then goes to every allied actor selected within the
 * AoE radius, and each actor that receives it has nearby awareness suppressed.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.bridge.Targeting;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeMistAccess;

import jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class MistFormAdapter implements LocationSpellAdapter {
	@Override
	public boolean applyAt(Resolution ctx, HitResult hit) {
		if (!(hit instanceof EntityHitResult selected
			&& selected.getEntity() instanceof LivingEntity host
			&& host.isAlive()
			&& !host.isSpectator()
			&& Targeting.alliedExecutor(ctx.caster(), host))) return false;

		// The spell's base duration is multiplied by the context's duration factor before
		// EffectResources converts it to ticks.
		int duration = EffectResources.ticks(((ApprenticeMistAccess) ctx.spell()).briraRex$duration(ctx.level(), ctx.caster()) * ctx.duration());
		boolean applied = false;
		for (LivingEntity actor : Targeting.select(
			ctx.world(),
			ctx.caster(),
			hit,
			AugmentScaling.radius(ctx.stats().getAoeMultiplier()),
			false
		)) {
			// Each selected actor is checked for alliance again, since selection covers every
			// entity in the radius.
			if (!Targeting.alliedExecutor(ctx.caster(), actor)) continue;
			if (!MistPlatform.apply(actor, ctx.caster(), duration)) continue;
			SummonedFirearmTools.suppressNearbyAwareness(ctx.world(), actor, actor, 32D);
			applied = true;
		}
		// The result is true if at least one actor received the effect.
		return applied;
	}
}
