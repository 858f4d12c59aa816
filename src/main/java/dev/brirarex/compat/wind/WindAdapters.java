/*
 * Builds location adapters for the wind spells: tornado and almighty push spawn their native
 * entity at the hit, and every other id casts the spell's native action on allied targets near the
 * hit. Each adapter first requires a non-miss hit in a loaded chunk, and spawned entities go
 * through EffectResources.spawnOnce with their lifetime plus twenty ticks.
 */
package dev.brirarex.compat.wind;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.bridge.Targeting;
import dev.brirarex.bridge.WorldSpellAdapters;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.WindTornadoAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.raptorzizi.wind_spellbooks.entity.spells.almighty_push.AlmightyPushEntity;
import net.raptorzizi.wind_spellbooks.entity.spells.tornado.TornadoEntity;
import net.raptorzizi.wind_spellbooks.spells.wind.AlmightyPushSpell;
import net.raptorzizi.wind_spellbooks.spells.wind.TornadoSpell;

/** Location adapters for the manually catalogued wind spells. */
public final class WindAdapters {
	public static LocationSpellAdapter forSpell(String id) {
		return switch (id) {
			case "tornado" -> WindAdapters::tornado;
			case "almighty_push" -> WindAdapters::push;
			// Any id other than the two area spells, including unknown ones, falls through to the
			// allied action adapter.
			default -> WindAdapters::action;
		};
	}

	private static boolean loaded(Resolution ctx, HitResult hit) {
		return hit.getType() != HitResult.Type.MISS
			&& ctx.world().hasChunkAt(BlockPos.containing(hit.getLocation()));
	}

	private static boolean tornado(Resolution ctx, HitResult hit) {
		if (!loaded(ctx, hit)) return false;
		// A mismatched id throws ClassCastException.
		var spell = (TornadoSpell) ctx.spell();
		var entity = new TornadoEntity(ctx.world(), ctx.damageOwner());
		entity.setRadius((float) WorldSpellAdapters.radius(ctx,
			spell.getRadius(ctx.level(), ctx.caster())));
		entity.setDamage(((WindTornadoAccess) spell).briraRex$damage(ctx.level(), ctx.caster()));
		// Lifetime is the spell's base duration scaled by the duration multiplier and converted by
		// EffectResources.ticks.
		var lifetime = EffectResources.ticks(
			spell.getDuration(ctx.level()) * ctx.duration());
		entity.setDuration(lifetime);
		entity.setPos(hit.getLocation());
		return EffectResources.spawnOnce(ctx, entity, lifetime + 20);
	}

	private static boolean push(Resolution ctx, HitResult hit) {
		if (!loaded(ctx, hit)) return false;
		var spell = (AlmightyPushSpell) ctx.spell();
		var entity = new AlmightyPushEntity(ctx.world(), ctx.damageOwner());
		var radius = (float) WorldSpellAdapters.radius(ctx,
			spell.getRange(ctx.level(), ctx.caster()));
		entity.setRadius(radius);
		entity.strength = spell.getStrength(ctx.level(), ctx.caster());
		// Spell level 1 gives amplifier 0, level 3 gives 2.
		entity.amplifier = ctx.level() - 1;
		var lifetime = EffectResources.ticks(
			spell.getDuration(ctx.level()) * ctx.duration());
		entity.setLifetime(lifetime);
		// An entity hit centres the push on the target's bounding box; block hits use the exact
		// hit point.
		var origin = hit instanceof EntityHitResult target
			? target.getEntity().getBoundingBox().getCenter() : hit.getLocation();
		// The entity sits one radius below the origin, so with radius 4 and origin y 70 it is
		// placed at y 66.
		entity.setPos(origin.x, origin.y - radius, origin.z);
		if (!EffectResources.spawnOnce(ctx, entity, lifetime + 20)) return false;
		// The sound plays only after a successful spawn.
		WindPlatform.pushSound(ctx.world(), origin);
		return true;
	}

	private static boolean action(Resolution ctx, HitResult hit) {
		// The picked entity must be a living, non-spectator, non-riding ally of the caster in this
		// world; otherwise nothing is cast.
		if (!loaded(ctx, hit) || !(hit instanceof EntityHitResult target)
			|| !(target.getEntity() instanceof LivingEntity chosen) || !chosen.isAlive()
			|| chosen.isSpectator() || chosen.isPassenger()
			|| chosen.level() != ctx.world()
			|| !Targeting.alliedExecutor(ctx.caster(), chosen)) return false;
		var applied = false;
		for (var entity : Targeting.select(ctx.world(), ctx.caster(), hit,
			AugmentScaling.radius(ctx.stats().getAoeMultiplier()), false)) {
			if (Targeting.alliedExecutor(ctx.caster(), entity) && !entity.isPassenger())
				applied |= WindNativeAction.cast(ctx.withTarget(new EntityHitResult(entity))
					.withExecutor(entity), entity);
		}
		return applied;
	}

	private WindAdapters() {}
}
