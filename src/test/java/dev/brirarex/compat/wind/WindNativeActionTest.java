/*
 * Checks Wind support spells run natively for Ars casts, applied to allies and never to enemies.
 * Witness records the cast frame current each time it is hurt, showing whether an effect's damage
 * ran inside the cast that gave it. clientCasts collects the cast packets sent to the player's
 * client. The tests cast through WindWorld, then read effects, motion, health, damage sources and
 * packets.
 */
package dev.brirarex.compat.wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentDurationDown;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.method.MethodSelf;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.resource.ArsManaPools;
import dev.brirarex.casting.EffectResources;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.network.casting.OnClientCastPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity;
import net.raptorzizi.wind_spellbooks.registries.ModMobEffectRegistry;

import org.junit.jupiter.api.Test;

class WindNativeActionTest {
	/** A zombie that notes the cast frame current whenever it is hurt. */
	static final class Witness extends Mob {
		/**
		 * One entry per hurt call, in order; an entry is null when no cast frame was current.
		 */
		final List<CastContext> frames = new ArrayList<>();

		Witness(Level level) {
			super(WindWorld.ZOMBIE, level);
		}

		@Override
		public boolean hurt(DamageSource source, float amount) {
			// The frame is read before the damage is passed on, so it reflects the moment the hit
			// arrives whether or not the hurt succeeds.
			frames.add(CastContexts.current());
			return super.hurt(source, amount);
		}
	}

	/**
	 * Keeps only OnClientCastPacket payloads, in the order they were sent over the player's
	 * connection.
	 */
	private static List<OnClientCastPacket> clientCasts(WindWorld world) {
		return world.player.connection.sentPayloads().stream()
				.filter(OnClientCastPacket.class::isInstance).map(OnClientCastPacket.class::cast).toList();
	}

	@Test
	void tailwindRunsOnceForEveryAllyInTheAreaWithItsDurationRescaled() {
		WindWorld world = new WindWorld();
		// Ally and enemy both stand one block ahead of the caster, on either side, so both fall
		// inside the AOE area.
		Mob ally = world.mob(1, 1, true);
		Mob enemy = world.mob(-1, 1, false);
		world.cast(MethodSelf.INSTANCE, WindWorld.glyph("tailwind"), AugmentExtendTime.INSTANCE, AugmentAOE.INSTANCE);
		// 240 ticks at level 1, 1.5 times with one Extend Time, for the caster and its ally, from the caster
		assertEquals(List.of(360, 360), List.of(world.player.getEffect(ModMobEffectRegistry.TAILWIND).getDuration(),
				ally.getEffect(ModMobEffectRegistry.TAILWIND).getDuration()));
		// Being in the area is not enough: the enemy gets no Tailwind.
		assertFalse(enemy.hasEffect(ModMobEffectRegistry.TAILWIND));
		// the player's client runs the spell too
		assertEquals(List.of(new OnClientCastPacket("wind_spellbooks:tailwind", 1, CastSource.NONE, null)), clientCasts(world));
	}

	@Test
	void windJumpLiftsTheTouchedAllyAndShortensItsSlowFalling() {
		WindWorld world = new WindWorld();
		Mob ally = world.mob(0, 3, true);
		// Touch reaches the ally three blocks ahead, without AOE.
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("wind_jump"), AugmentDurationDown.INSTANCE);
		// The lift sets the upward speed to exactly 0.75.
		assertEquals(0.75, ally.getDeltaMovement().y, 1.0E-9);
		// 60 ticks natively, half with one Duration Down; without AOE only the touched ally acts
		assertEquals(30, ally.getEffect(MobEffects.SLOW_FALLING).getDuration());
		assertFalse(world.player.hasEffect(MobEffects.SLOW_FALLING));
	}

	@Test
	void ironSlashOfAnAllyBelongsToTheCasterHitsWithItsWeaponAndPowerAndSparesTheAlly() {
		WindWorld world = new WindWorld();
		// The caster's attack damage 6 and spell power 1.5 are set here; the ally keeps its own
		// defaults.
		world.player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6);
		world.player.getAttribute(AttributeRegistry.SPELL_POWER).setBaseValue(1.5);
		Mob ally = world.mob(0, 3, true);
		Mob enemy = world.mob(0, 5, false);
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("iron_slash"));
		IronSlashEntity slash = world.all(IronSlashEntity.class).get(0);
		// EffectResources reports the spawned slash as managed.
		assertTrue(EffectResources.managed(slash));
		// One tick is enough for the slash to strike: 20 - (6 + 9) = 5 for the enemy.
		world.tick(1);
		// the caster's weapon 6 plus its spell power at level 1 (6 x 1.5), not the ally's
		assertEquals(List.of(20F, 5F), List.of(ally.getHealth(), enemy.getHealth()));
		assertSame(world.player, enemy.getLastDamageSource().getEntity());
	}

	@Test
	void aeropicMotionDamageRunsInTheCastThatGaveTheEffect() {
		WindWorld world = new WindWorld();
		Mob ally = world.mob(0, 3, true);
		// The Witness stands just behind the touched ally, at z 3.2, close enough for the ally's
		// Aeropic motion to hurt it.
		Witness struck = world.place(new Witness(world.level), 0, 3.2, false);
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("aeropic"));
		// the same effect given by other means strikes outside any cast
		Mob plain = world.mob(20, 3, false);
		// Aeropic given for 100 ticks at amplifier 0, outside any cast.
		plain.addEffect(new MobEffectInstance(ModMobEffectRegistry.AEROPIC, 100, 0));
		Witness bystander = world.place(new Witness(world.level), 20, 3.2, false);
		world.tick(1);
		assertTrue(ally.getDeltaMovement().y > 0);
		// The first hurt of the struck Witness ran with the player as caster and the ally as
		// executor.
		CastContext frame = struck.frames.get(0);
		assertEquals(List.of(world.player, ally), List.of(frame.caster(), frame.executor()));
		// The bystander near the plain mob was hurt with no current cast frame.
		assertNull(bystander.frames.get(0));
	}

	@Test
	void anEnemyTargetRunsNothingAndPaysNothing() {
		WindWorld world = new WindWorld();
		Mob enemy = world.mob(0, 3, false);
		// Touch lands on an enemy; even with AOE, nothing reaches the caster.
		world.cast(MethodTouch.INSTANCE, WindWorld.glyph("tailwind"), AugmentAOE.INSTANCE);
		assertFalse(enemy.hasEffect(ModMobEffectRegistry.TAILWIND));
		assertFalse(world.player.hasEffect(ModMobEffectRegistry.TAILWIND));
		// The Ars pool is still able to spend 100, so nothing was charged.
		assertTrue(ArsManaPools.of(world.player).canSpend(100));
		// No cast packet was sent to the client either.
		assertEquals(List.of(), clientCasts(world));
	}
}
