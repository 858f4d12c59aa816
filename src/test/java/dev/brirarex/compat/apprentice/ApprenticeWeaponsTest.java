/*
 * Checks that each Apprentice Codex weapon glyph, resolved through ApprenticeRig, summons its
 * native weapon entity, bills the player's Ars mana, fires on its cadence while paid and is
 * removed once its session ends. Each test builds a fresh rig, and the rig's constructor stops any
 * sessions left by earlier rigs. joining registers one lowest-priority join listener on first use
 * and shares JOINED across tests, clearing it before each action, so it reports only what joined
 * during that action. weapons finds summoned weapons by exact entity type, and hurtByCaster tells
 * whether a mob's damage came from the player.
 */
package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAmplify;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.brirarex.MixinRuntime;
import dev.brirarex.mixin.ApprenticeArcherBowAccess;

import java.util.ArrayList;
import java.util.List;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Summoned weapons: held at their anchor, firing on their cadence while the session is paid, let go at its end. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(SummonedMixins.class)
class ApprenticeWeaponsTest {
	/** Each glyph and the native weapon it summons. */
	private static final String[][] SUMMONS = {{"quick_arms", "quick_arms_handgun"},
			{"quick_arms_shot", "quick_arms_handgun"}, {"commence_fire", "commence_fire_rifle"},
			{"commence_fire_shot", "commence_fire_rifle"}, {"breaching_enemy", "breaching_enemy_shotgun"},
			{"bullet_stream", "bullet_stream_minigun"}, {"dual_acrobat", "dual_acrobat_smg"},
			{"silent_assassin", "silent_assassin_rifle"}, {"lethal_assault", "lethal_assault_rifle"},
			{"fujin", "fujin_katana"}, {"fly_swatter", "fly_swatter_launcher"}, {"archer_multiple", "archer_multiple_bow"},
			{"slash_blade", "slash_blade_katana"}, {"precision_jack", "precision_jack_knife"}, {"shiden", "shiden_katana"},
			{"thermal_process", "thermal_process_thrower"}, {"thermal_slice", "thermal_slice_katana"},
			{"moon_light", "moon_light_katana"}, {"higanbana", "higanbana_katana"}, {"feather_rush", "feather_rush_wing"},
			{"tiro_volley", "tiro_volley_musket"}};
	/**
	 * Static, so every test shares it; entities that join outside a joining call stay here only
	 * until the next call clears it.
	 */
	private static final List<Entity> JOINED = new ArrayList<>();
	/**
	 * Guards the single registration, since a second listener would record each join twice.
	 */
	private static boolean listening;

	/** The type paths of the entities that joined the level while the action ran. */
	private static List<String> joining(Runnable action) {
		if (!listening) {
			listening = true;
			// LOWEST priority runs after the other listeners, and a listener added this way does
			// not receive joins they cancel, so only entities that really joined are counted.
			NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, (EntityJoinLevelEvent event) -> JOINED.add(event.getEntity()));
		}
		JOINED.clear();
		action.run();
		// Only the registry path is kept, so the result can be compared with the second column of
		// SUMMONS.
		return JOINED.stream().map(entity -> BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath()).toList();
	}

	private static List<SummonWeaponEntity> weapons(ApprenticeRig rig, EntityType<?> type) {
		// Matches the exact type before casting; the cast fails if entities of that type are not
		// SummonWeaponEntity.
		return rig.world.getAllEntities().stream().filter(entity -> entity.getType() == type)
				.map(SummonWeaponEntity.class::cast).toList();
	}

	private static boolean hurtByCaster(Mob mob, ApprenticeRig rig) {
		// Both checks are needed: full health means no hit landed, and the source check rules out
		// damage from anything but the player.
		return mob.getHealth() < mob.getMaxHealth() && mob.getLastDamageSource().getEntity() == rig.player;
	}

	@Test
	void quickArmsFiresOnItsCadenceAndIsLetGoWhenTheSessionEnds() {
		ApprenticeRig rig = new ApprenticeRig();
		// The mob stands six blocks along +Z, the way the player faces, so the gun has a target.
		Mob mob = rig.mob(0.5, 6.5);
		rig.self("quick_arms");
		SummonWeaponEntity gun = weapons(rig, EntityRegistry.QUICK_ARMS_HANDGUN.get()).get(0);
		assertNotNull(((NativeGunState) gun).briraRex$gun());
		// The cast bills 20 of the 100 starting mana before any tick runs.
		assertEquals(80, rig.mana());
		StringBuilder shots = new StringBuilder();
		// Appends one digit per tick, the attack count after that tick, so the string shows on
		// which tick each shot lands.
		for (int tick = 1; tick <= 22; tick++) {
			rig.tick(1);
			shots.append(gun.getAttackCount());
		}
		// The standby shot after 5 ticks, then the session's shots at ages 10 and 15; 3 shots last 23 ticks.
		assertEquals("0000011112222233333333", shots.toString());
		// The gun is still present after 22 ticks, so its removal comes on exactly the next tick.
		assertFalse(gun.isRemoved());
		rig.tick(1);
		assertTrue(gun.isRemoved());
		assertTrue(hurtByCaster(mob, rig));
	}

	@Test
	void everyWeaponResolvesThroughItsAdapterWhereItCanActAndBePaid() {
		// A hit 40 million blocks along +X, far outside the floor the rig builds within 16 blocks
		// of the origin.
		BlockHitResult unloaded = new BlockHitResult(new Vec3(4.0E7, 64, 0), Direction.UP, new BlockPos(40_000_000, 63, 0), false);
		// Each glyph gets its own fresh rig and is tried three ways: on the far hit, with no mana,
		// and with full mana. Only the last may summon anything.
		for (String[] summon : SUMMONS) {
			ApprenticeRig rig = new ApprenticeRig();
			rig.mob(0.5, 2.5);
			assertEquals(List.of(), joining(() -> rig.cast(rig.player, summon[0], unloaded)), summon[0]);
			rig.mana(0);
			// With the pool at 0 the cast cannot be paid, so nothing may join.
			assertEquals(List.of(), joining(() -> rig.self(summon[0])), summon[0]);
			rig.mana(100);
			// The tick runs inside the action, so a weapon that joins on the first server tick
			// rather than during the cast is still counted.
			assertTrue(joining(() -> {
				rig.self(summon[0]);
				rig.tick(1);
			}).contains(summon[1]), summon[0]);
			// Any charge at all passes, since costs differ from glyph to glyph.
			assertTrue(rig.mana() < 100, summon[0]);
		}
	}

	@Test
	void aHitOnAnAllyArmsTheAllyAndTheWeaponsSpareTheCastersSide() {
		ApprenticeRig rig = new ApprenticeRig();
		// The ally stands one block along +X, and the hostile one block along +Z and one along -X,
		// so both are near the player.
		Mob ally = rig.ally(1.5, 0.5);
		Mob hostile = rig.mob(-0.5, 1.5);
		rig.cast(rig.player, "quick_arms", new EntityHitResult(ally));
		// Hitting the ally anchors the gun to the ally rather than to the player.
		GunBinding binding = ((NativeGunState) weapons(rig, EntityRegistry.QUICK_ARMS_HANDGUN.get()).get(0)).briraRex$gun();
		assertSame(ally, binding.anchor.entity());
		boolean[] allowed = new boolean[3];
		// GunBinding.allowed is read inside binding.run, so each answer applies to this gun: the
		// hostile may be shot, but the ally and the caster may not.
		binding.run(() -> {
			allowed[0] = GunBinding.allowed(hostile);
			allowed[1] = GunBinding.allowed(ally);
			allowed[2] = GunBinding.allowed(rig.player);
		});
		assertArrayEquals(new boolean[] {true, false, false}, allowed);
		// Higanbana with an area: one katana for the caster and one for its ally, none for the hostile.
		assertEquals(2, joining(() -> rig.self("higanbana", AugmentAOE.INSTANCE)).stream()
				.filter("higanbana_katana"::equals).count());
		// Fly Swatter locks on to the hostiles around the one hit, never the ally beside them.
		Mob first = rig.mob(0.5, 3.5);
		Mob second = rig.mob(1.5, 3.5);
		Mob beside = rig.ally(-0.5, 3.5);
		// Earlier casts in this test spent mana, so the pool is refilled before Fly Swatter.
		rig.mana(100);
		// second sits one block from first on one side, and the ally beside sits one block away on
		// the other, so the area around the hit covers both the hostile and the ally.
		rig.cast(rig.player, "fly_swatter", new EntityHitResult(first), AugmentAOE.INSTANCE, AugmentAmplify.INSTANCE,
				AugmentAmplify.INSTANCE);
		assertTrue(hurtByCaster(first, rig));
		assertTrue(hurtByCaster(second, rig));
		// Full health shows that the ally beside the target took no hit.
		assertEquals(beside.getMaxHealth(), beside.getHealth());
	}

	@Test
	void aChannelledWeaponFiresWhileItsUpkeepIsPaidAndIsLetGoWhenItIsNot() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob mob = rig.mob(0.5, 6.5);
		// Starting from 25 rather than 100 makes the pool run short within 20 ticks.
		rig.mana(25);
		rig.self("dual_acrobat");
		SummonWeaponEntity smg = weapons(rig, EntityRegistry.DUAL_ACROBAT_SMG.get()).get(0);
		rig.tick(19);
		// Twenty mana billed by tick 19 leaves 5, and by then the smg has fired 4 times.
		assertEquals(5, rig.mana());
		assertEquals(4, smg.getAttackCount());
		assertTrue(hurtByCaster(mob, rig));
		rig.tick(1);
		// On the 20th tick the upkeep goes unpaid and the smg is removed.
		assertTrue(smg.isRemoved());
	}

	@Test
	void theShotGlyphPaysOneShotOfTheVolleyAndFiresItAtOnce() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.mob(0.5, 6.5);
		// With two Amplify augments the cast costs 40, so the pool falls from 100 to 60.
		rig.self("commence_fire", AugmentAmplify.INSTANCE, AugmentAmplify.INSTANCE);
		SummonWeaponEntity volley = weapons(rig, EntityRegistry.COMMENCE_FIRE_RIFLE.get()).get(0);
		assertEquals(60, rig.mana());
		// The volley does not fire at the cast. It fires 2 shots within 20 ticks and is gone by
		// tick 30.
		assertEquals(0, volley.getAttackCount());
		rig.tick(20);
		assertEquals(2, volley.getAttackCount());
		rig.tick(10);
		assertTrue(volley.isRemoved());
		// The old rifle has been removed, so the rifle found next is the one the shot glyph
		// summoned. It costs 20 with the same augments and has fired once before any tick.
		rig.self("commence_fire_shot", AugmentAmplify.INSTANCE, AugmentAmplify.INSTANCE);
		assertEquals(40, rig.mana());
		assertEquals(1, weapons(rig, EntityRegistry.COMMENCE_FIRE_RIFLE.get()).get(0).getAttackCount());
	}

	@Test
	void featherRushHoldsAnAlliedMobAloftOnlyWhileItsChannelIsPaid() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob ally = rig.ally(2.5, 0.5);
		// Lifted to y 70 and given a downward speed, the ally would fall without the wing; a
		// vertical speed of 0 after one tick shows that it is held.
		ally.setPos(2.5, 70, 0.5);
		ally.setDeltaMovement(0, -0.5, 0);
		// Of these 15 mana, 10 is gone after the first cast and one tick, which leaves 5.
		rig.mana(15);
		rig.cast(rig.player, "feather_rush", new EntityHitResult(ally));
		rig.tick(1);
		assertTrue(ally.isNoGravity());
		assertEquals(0, ally.getDeltaMovement().y);
		// A second wing on the same actor is refused, and not paid for.
		rig.cast(rig.player, "feather_rush", new EntityHitResult(ally));
		assertEquals(5, rig.mana());
		assertEquals(1, weapons(rig, EntityRegistry.FEATHER_RUSH_WING.get()).size());
		// The ally is held through tick 10. On tick 11 the channel goes unpaid, gravity returns
		// and the wing is gone.
		rig.tick(9);
		assertTrue(ally.isNoGravity());
		rig.tick(1);
		assertFalse(ally.isNoGravity());
		assertEquals(List.of(), weapons(rig, EntityRegistry.FEATHER_RUSH_WING.get()));
	}

	@Test
	void archerBowsDoNotStackAndLastTheAugmentedDuration() {
		ApprenticeRig rig = new ApprenticeRig();
		// Extend Time gives each of the 3 bows an expiry 600 ticks past the current game time. No
		// tick runs before the check, so getGameTime has not moved.
		rig.self("archer_multiple", AugmentExtendTime.INSTANCE);
		List<SummonWeaponEntity> bows = weapons(rig, EntityRegistry.ARCHER_MULTIPLE_BOW.get());
		assertEquals(3, bows.size());
		for (SummonWeaponEntity bow : bows)
			assertEquals(rig.world.getGameTime() + 600, ((ApprenticeArcherBowAccess) bow).briraRex$expiry());
		double mana = rig.mana();
		// A second cast while the bows stand adds no bows and charges no mana.
		rig.self("archer_multiple");
		assertEquals(3, weapons(rig, EntityRegistry.ARCHER_MULTIPLE_BOW.get()).size());
		assertEquals(mana, rig.mana());
	}

	@Test
	void tiroVolleySpawnsAMusketEveryTenTicksUntilAnUpkeepGoesUnpaid() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob mob = rig.mob(0.5, 6.5);
		// From 110 mana the test expects exactly 100 to be spent in 40 ticks, leaving 10, with 2
		// muskets summoned.
		rig.mana(110);
		List<String> joined = joining(() -> {
			rig.self("tiro_volley");
			rig.tick(40);
		});
		assertEquals(2, joined.stream().filter("tiro_volley_musket"::equals).count());
		assertEquals(10, rig.mana());
		assertTrue(hurtByCaster(mob, rig));
	}
}
