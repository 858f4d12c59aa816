/*
 * Casts the item-ability glyphs through the ActiveCasts gate as a player holding 5000 Ars mana.
 * The tests check what each glyph spawns, how augments scale it, the mana charged and the
 * cooldowns. Each test gets its own ServerLevel and player. tick posts the server tick event
 * before ticking the level, and stop posts ServerStoppingEvent after each test so nothing one test
 * left running carries into the next. A Rest effect placed after a glyph records where the rest of
 * the spell resolves, and a local orb subclass replays the timing mixin to check that it catches
 * up with game time.
 */
package dev.brirarex.ability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractEffect;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;
import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;
import com.hollingsworth.arsnouveau.common.spell.method.MethodProjectile;
import com.hollingsworth.arsnouveau.common.spell.method.MethodTouch;

import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.undead_spawner.UndeadRiftEntity;
import io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb.OminousFireOrbEntity;
import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;
import io.redspace.ironsspellbooks.entity.spells.wall_of_fire.WallOfFireEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The item-ability glyphs cast from a spell book by a player at the origin facing +z, on a started mod.
 * FieryDaggerEntity and WallOfFireEntity run with their mixins woven in (their shadows in the test tree).
 */
class AbilityGlyphTest {
	/**
	 * These are fresh for each test, because JUnit builds a new instance of the class for every
	 * test method by default.
	 */
	private final ServerLevel level = new ServerLevel();
	private final ServerPlayer player = new ServerPlayer(level, "Caster");

	AbilityGlyphTest() {
		RunMod.start();
		level.addFreshEntity(player);
		// Max and current mana both start at 5000, so every cost below shows as a plain difference
		// from that value.
		player.getPersistentData().putDouble("arsconflux_ars_max_mana", 5_000);
		player.getPersistentData().putDouble("arsconflux_ars_mana", 5_000);
	}

	private double mana() {
		return player.getPersistentData().getDouble("arsconflux_ars_mana");
	}

	/**
	 * With the caster at the origin facing +z, mob(0, 3) stands three blocks straight ahead.
	 */
	private Mob mob(double x, double z) {
		Mob mob = new Mob(RunMod.start().mob(), level);
		mob.setPos(x, 0, z);
		level.addFreshEntity(mob);
		return mob;
	}

	private static AbstractSpellPart glyph(IronAbility ability) {
		return GlyphRegistry.getSpellPart(ability.glyphId());
	}

	/** The player casts the spell from a spell book, through the library's casting gate (cooldowns). */
	private boolean cast(AbstractSpellPart... parts) {
		// A single Spell serves as the request and as the only entry of the list. Success is
		// ActiveCasts.cast returning null; the refused rift cast below makes this false and
		// neither charges mana nor spawns anything.
		Spell spell = new Spell(parts);
		return ActiveCasts.cast(new ActiveCastRequest(player, spell), List.of(spell),
				() -> new SpellResolver(new SpellContext(level, spell, player)).onCast(ItemStack.EMPTY, level)) == null;
	}

	/** The server stops after each test, ending what it left running. */
	@AfterEach
	void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
	}

	private void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			// In each step, listeners on the tick event run before the level's entities tick, in
			// the same order TestWorld.tick uses.
			NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre());
			level.tick();
		}
	}

	private <T extends Entity> List<T> all(Class<T> type) {
		// Filters all of the level's entities by runtime type, so subclasses count too, and
		// returns a snapshot list.
		return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** The rest of a spell after a glyph: records where it resolves. */
	private static final class Rest extends AbstractEffect {
		/**
		 * Each resolution appends one HitResult; the dagger test expects exactly one.
		 */
		final List<HitResult> hits = new ArrayList<>();

		Rest() {
			super(ResourceLocation.parse("irons_nouveau_test:rest"), "Rest");
		}

		@Override
		public void onResolve(HitResult hit, Level world, LivingEntity shooter, SpellStats stats, SpellContext context,
				SpellResolver resolver) {
			hits.add(hit);
		}
	}

	@Test
	void areaAbilitiesSpawnScaledPaidAndStartTheirCooldown() {
		// The target three blocks ahead must become the rift's forced target.
		Mob target = mob(0, 3);
		double before = mana();
		// With Amplify and Extend Time, the test expects 6 summons and a summon duration of 9000
		// stored on the rift.
		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.UNDEAD_RIFT), AugmentAmplify.INSTANCE, AugmentExtendTime.INSTANCE));
		UndeadRiftEntity rift = all(UndeadRiftEntity.class).get(0);
		assertEquals(6, rift.getSummonsToSpawn());
		assertSame(target, rift.getForcedTarget());
		assertEquals(9_000, rift.getPersistentData().getInt("irons_nouveau_summon_duration"));
		assertSame(IronAbility.UNDEAD_RIFT, EffectResources.ability(rift));
		// The rift costs 300. Later totals keep counting from before: the dagger zone costs 180
		// (480 - 300), the orb 400 (880 - 480) and the ring 100 (980 - 880).
		assertEquals(before - 300, mana());

		// The rift's cooldown refuses a second cast, which charges and spawns nothing, until its 300 ticks pass.
		assertTrue(player.getPersistentData().contains("irons_nouveau_ability_cooldowns"));
		assertFalse(cast(MethodTouch.INSTANCE, glyph(IronAbility.UNDEAD_RIFT)));
		assertEquals(before - 300, mana());
		assertEquals(1, all(UndeadRiftEntity.class).size());

		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.DAGGER_ZONE), AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE));
		List<FieryDaggerEntity> daggers = all(FieryDaggerEntity.class);
		// The expected count is read from FieryDaggerEntity.ZONE_DAGGERS. With AOE, every dagger's
		// explosion radius is 6, and the first dagger's delay is 30.
		assertEquals(FieryDaggerEntity.ZONE_DAGGERS, daggers.size());
		for (FieryDaggerEntity dagger : daggers) {
			assertEquals(6F, dagger.getExplosionRadius());
			assertSame(IronAbility.DAGGER_ZONE, EffectResources.ability(dagger));
		}
		assertEquals(30, daggers.get(0).delay);
		assertEquals(before - 480, mana());

		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.OMINOUS_FIRE_ORB), AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE));
		OminousFireOrbEntity orb = all(OminousFireOrbEntity.class).get(0);
		// With AOE and Extend Time, the orb's radius is 14 and its fuse is 750.
		assertEquals(14F, orb.getRadius());
		assertEquals(750, orb.getFuse());
		assertEquals(before - 880, mana());

		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.RING_OF_FIRE), AugmentAOE.INSTANCE, AugmentExtendTime.INSTANCE));
		WallOfFireEntity wall = all(WallOfFireEntity.class).get(0);
		// The wall has 9 anchors, each exactly 6 blocks from x 0, z 3 in the horizontal plane, so
		// the ring is centred on the touched mob.
		assertEquals(9, wall.getAnchors().size());
		for (Vec3 anchor : wall.getAnchors())
			assertEquals(6, Math.hypot(anchor.x, anchor.z - 3), 1e-9);
		assertEquals(before - 980, mana());
		// 240 ticks, half again by one Extend Time: the wall still burns after 300 and is gone at 360.
		tick(300);
		assertFalse(wall.isRemoved());
		tick(60);
		assertTrue(wall.isRemoved());

		// The rift's cooldown ran out meanwhile.
		mob(0, 3);
		// By now 360 ticks have passed since the first rift cast, more than its 300-tick cooldown.
		// The same unaugmented cast succeeds and costs 300 again.
		double left = mana();
		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.UNDEAD_RIFT)));
		assertEquals(left - 300, mana());
	}

	@Test
	void expulsionPushesByDistanceAndResistanceAndMakesTheGust() {
		// Three mobs: one at the touched point, one two blocks to its side with half knockback
		// resistance, and one five blocks off.
		Mob hit = mob(0, 2);
		Mob side = mob(2, 2);
		side.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.5);
		Mob far = mob(5, 2);
		assertTrue(cast(MethodTouch.INSTANCE, glyph(IronAbility.EXPULSION)));

		// At the point itself: straight up (plus the 0.1 lift) at 1 + 0.6.
		assertEquals(new Vec3(0, 1.1 * 1.6, 0), hit.getDeltaMovement());
		// Two blocks off in a radius of 4, half resistant: 1 - 4/16 + 0.6 * 0.5.
		Vec3 away = side.getBoundingBox().getCenter().subtract(hit.position()).normalize().add(0, 0.1, 0);
		Vec3 pushed = side.getDeltaMovement();
		assertEquals(away.scale(1.05).x, pushed.x, 1e-9);
		assertEquals(away.scale(1.05).y, pushed.y, 1e-9);
		// The far mob, 5 blocks away, is outside the radius of 4 and stays still, and the caster
		// is not pushed either.
		assertEquals(Vec3.ZERO, far.getDeltaMovement());
		assertEquals(Vec3.ZERO, player.getDeltaMovement());
		assertTrue(hit.hurtMarked && side.hurtMarked);
		assertTrue(level.sounds().stream().anyMatch(sound -> sound.sound() == SoundEvents.WIND_CHARGE_BURST.value()));
		assertTrue(level.particles().stream().anyMatch(p -> p.particle() == ParticleTypes.GUST_EMITTER_SMALL));
		// Expulsion costs 25 mana.
		assertEquals(5_000 - 25, mana());
	}

	@Test
	void fieryDaggerRidesEveryCarrierAndContinuesTheSpellAtItsHit() {
		// Every carrier profile that has a glyph must accept the dagger ability as an augment;
		// profiles with no glyph are skipped.
		for (CarrierProfile profile : CarrierRegistry.profiles())
			if (profile.glyph() != null) assertTrue(profile.glyph().compatibleAugments.contains(AbilityCatalog.DAGGER));

		// A spell power of 1.2 multiplies the dagger's damage below.
		player.getAttribute(AttributeRegistry.SPELL_POWER).setBaseValue(1.2);
		Mob target = mob(0, 6);
		Rest rest = new Rest();
		// The dagger rides the projectile as an augment, and Amplify raises its damage. Rest
		// follows it and must resolve at the dagger's hit.
		assertTrue(cast(MethodProjectile.INSTANCE, AbilityCatalog.DAGGER, AugmentAmplify.INSTANCE, rest));
		// The carrier flies the course; the dagger rides it without joining the level.
		assertTrue(all(FieryDaggerEntity.class).isEmpty());
		// Casting the dagger costs 35 mana.
		assertEquals(5_000 - 35, mana());
		tick(10);

		// (7.5 + 2 per Amplify) scaled by the caster's fire power, then the rest of the spell at the hit.
		assertEquals(20 - 9.5F * 1.2F, target.getHealth(), 1e-4);
		// The target loses 9.5 × 1.2 = 11.4 of its 20 health, leaving 8.6. The rest then resolves
		// exactly once, on that mob, and no spell projectile is left.
		assertEquals(1, rest.hits.size());
		assertSame(target, ((EntityHitResult) rest.hits.get(0)).getEntity());
		assertTrue(all(EntityProjectileSpell.class).isEmpty());
	}

	@Test
	void anAbilityOrbKeepsToGameTimeWhenItsTicksAreSkipped() {
		// Implementing OrbClock and calling OrbTiming.beforeTick at the head of tick repeats what
		// the timing mixin adds, so this test needs no woven class.
		final class ClockedOrb extends OminousFireOrbEntity implements OrbClock {
			/**
			 * -1 marks an orb whose start has not been recorded.
			 */
			long startedAt = -1;

			ClockedOrb() {
				super(level);
				// A 20-tick charge plus a 100-tick fuse gives 120 ticks in all.
				setChargeTime(20);
				setFuse(100);
			}

			public long briraRex$startedAt() {
				return startedAt;
			}

			public void briraRex$startedAt(long value) {
				startedAt = value;
			}

			@Override
			public void tick() {
				// OminousFireOrbTimingMixin, at the head of the orb's tick.
				OrbTiming.beforeTick(this);
				super.tick();
			}
		}
		ClockedOrb ability = new ClockedOrb(), plain = new ClockedOrb();
		// Only the orb passed through spawnAbility becomes an ability orb. The plain orb joins the
		// level directly and counts only its own ticks.
		assertTrue(EffectResources.spawnAbility(IronAbility.OMINOUS_FIRE_ORB, level,
				CastContext.detached(player, null, null), ability, 200, true));
		level.addFreshEntity(plain);
		tick(1);
		// The orbs miss 50 ticks (their chunk unloaded): the ability orb's tick count keeps to the game time.
		level.setGameTime(level.getGameTime() + 50);
		tick(1);
		// The ability orb jumps by the skipped game time, 1 + 50 + 1 = 52, while the plain orb
		// counts just its 2 real ticks.
		assertEquals(52, ability.tickCount);
		assertEquals(2, plain.tickCount);
		level.setGameTime(level.getGameTime() + 67);
		tick(1);
		// After 67 more skipped ticks and one tick, the ability orb has seen 52 + 67 + 1 = 120
		// game ticks, its charge plus its fuse, and is removed. The plain orb has ticked only 3
		// times and remains.
		assertTrue(ability.isRemoved());
		assertFalse(plain.isRemoved());
	}
}
