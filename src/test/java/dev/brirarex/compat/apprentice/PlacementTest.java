/*
 * Checks the placement, block and machine spells by casting each id through an ApprenticeRig with
 * PlacementMixins applied, then reading mana and the world for what the cast left behind. A cast
 * names a caster, a spell id and a hit result, usually ApprenticeRig.floor(x, z). The assertions
 * take a fresh rig to hold 100 mana and to lose ApprenticeRig.cost(id) for each accepted cast.
 * Later tests cover refusals (past the world border, stacking, out of reach, non-player casters),
 * billing of spawned helpers against the caster's pool, timed behaviour driven by rig.tick, and
 * the scopes that the mixed linear build and harvest moon expose.
 */
package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brirarex.MixinRuntime;
import dev.brirarex.api.GlyphAccessEvent;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.registry.BlockRegistry;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurretEntity;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJob;
import jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJobManager;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerManager;
import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlockEntity;
import jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRainCloudEntity;
import jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunnerWheelEntity;
import jp.aquafactory.apprenticecodex.spell.harvestmoon.HarvestMoonJobManager;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomEntity;
import jp.aquafactory.apprenticecodex.spell.heavenlyfist.HeavenlyFistFistEntity;
import jp.aquafactory.apprenticecodex.spell.personalshelf.PersonalShelfChestBlockEntity;
import jp.aquafactory.apprenticecodex.spell.rifthole.RiftHoleBlockEntity;
import jp.aquafactory.apprenticecodex.spell.searchbeacon.SearchBeaconSummoning;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity;
import jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity;
import jp.aquafactory.apprenticecodex.spell.totemofpermafrost.TotemOfPermafrostTotemEntity;
import jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Placements, blocks and machines. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(PlacementMixins.class)
class PlacementTest {
	/**
	 * Placed blocks are looked up at y 64, one above the hit floor block, while the rift hole
	 * replaces the floor block itself at y 63; entity spells are fetched with rig.only by their
	 * class.
	 */
	@Test
	void eachIdResolvesThroughItsAdapter() {
		// Cast on the floor block three ahead of the player (the top face), or on the player itself.
		Map<String, Consumer<ApprenticeRig>> onFloor = Map.ofEntries(
				Map.entry("frost_rune", rig -> {
					// The trap takes the damage value 6 and records the caster's UUID as its
					// owner.
					var trap = (FrostRuneTrapBlockEntity) rig.world.getBlockEntity(new BlockPos(0, 64, 3));
					assertEquals(6F, trap.getDamage());
					assertEquals(rig.player.getUUID(), trap.getOwnerUuid());
				}),
				Map.entry("totem_of_permafrost", rig -> assertEquals(2F, rig.only(TotemOfPermafrostTotemEntity.class).getDamage())),
				Map.entry("auto_turret", rig -> {
					AutoTurretEntity turret = rig.only(AutoTurretEntity.class);
					assertEquals(25, turret.getInitialBulletCount());
					// The turret's account, reached through TurretAccount, must name the casting
					// player; spawnedHelpersPayFromTheCastersAccount bills restocks through that
					// same account.
					assertSame(rig.player, ((TurretAccount) turret).briraRex$account().caster());
				}),
				Map.entry("field_overseer", rig -> assertSame(rig.only(FieldOverseerStaffEntity.class),
						FieldOverseerManager.getStaff(rig.player))),
				Map.entry("graced_rain", rig -> assertEquals(1, rig.world.getEntitiesOfClass(GracedRainCloudEntity.class,
						rig.player.getBoundingBox().inflate(16)).size())),
				Map.entry("heavenly_fist", rig -> assertEquals(new BlockPos(0, 64, 3),
						BlockPos.containing(rig.only(HeavenlyFistFistEntity.class).getCenter()))),
				Map.entry("mage_light", rig -> assertEquals(BlockRegistry.MAGE_LIGHT_TORCH.get(), rig.world.getBlockState(new BlockPos(0, 64, 3)).getBlock())),
				Map.entry("wizardlamp", rig -> assertEquals(BlockRegistry.WIZARDLAMP_LANTERN.get(), rig.world.getBlockState(new BlockPos(0, 64, 3)).getBlock())),
				Map.entry("personal_shelf", rig -> assertTrue(rig.world.getBlockEntity(new BlockPos(0, 64, 3)) instanceof PersonalShelfChestBlockEntity)),
				Map.entry("rift_hole", rig -> assertTrue(rig.world.getBlockEntity(new BlockPos(0, 63, 3)) instanceof RiftHoleBlockEntity)),
				Map.entry("earth_forge", rig -> {
					// The first job registered in the world must be centred on the hit position,
					// cover 9 positions and carry the managed flag of MixedEarthForgeJob.
					EarthForgeJob job = EarthForgeJobManager.jobs(rig.world).get(0);
					assertEquals(new BlockPos(0, 64, 3), job.getCenter());
					assertEquals(9, job.getPositions().size());
					assertTrue(((MixedEarthForgeJob) job).managed);
				}),
				Map.entry("healing_bloom", rig -> assertEquals(new BlockPos(0, 64, 3),
						rig.only(HealingBloomEntity.class).getAnchorPos())),
				Map.entry("world_flatter", rig -> assertNotNull(((NativeMachineState) rig.only(
						WorldFlatterDrillEntity.class)).briraRex$machine())),
				Map.entry("grind_runner", rig -> assertNotNull(((NativeMachineState) rig.only(
						GrindRunnerWheelEntity.class)).briraRex$machine())));
		// These five ids are cast with an entity hit rather than a floor hit, so they need a table
		// of their own.
		Map<String, Consumer<ApprenticeRig>> onSelf = Map.of(
				"tiny_lumberjack", rig -> assertNotNull(((NativeMachineState) rig.only(
						TinyLumberjackSawEntity.class)).briraRex$machine()),
				"servant_gaze", rig -> assertSame(rig.player, rig.only(ServantGazeStaffEntity.class).getOwner()),
				"manifestation_grimoire", rig -> {
					// The summoned grimoire appears as an item entity at z 2.0 and hangs without
					// gravity.
					ItemEntity grimoire = rig.only(ItemEntity.class);
					assertEquals(2.0, grimoire.getZ(), 1e-6);
					assertTrue(grimoire.isNoGravity());
				},
				"search_beacon", rig -> assertNotNull(SearchBeaconSummoning.getBeacon(rig.player)),
				"auto_magnet", rig -> assertTrue(AutoMagnetBilling.managed(rig.player)));
		// Each floor id is cast by the player at floor(0, 3), and check gives every id its own
		// rig.
		for (var entry : onFloor.entrySet()) check(entry.getKey(), rig -> rig.cast(rig.player, entry.getKey(), ApprenticeRig.floor(0, 3)), entry.getValue());
		// The saw is aimed at a hostile mob; the others are cast on the player itself.
		for (var entry : onSelf.entrySet()) check(entry.getKey(), rig -> rig.cast(rig.player, entry.getKey(),
				entry.getKey().equals("tiny_lumberjack") ? new EntityHitResult(rig.mob(0.5, 3.5)) : new EntityHitResult(rig.player)),
				entry.getValue());
	}

	/**
	 * Builds a fresh rig, runs the cast, requires that exactly the id's cost left the pool, then
	 * runs the outcome check; for a cost of 10 the pool must read 90. The id is passed as the
	 * assertion message so a failure names the spell, and the new rig per id keeps earlier casts
	 * from leaving entities or spent mana behind.
	 */
	private static void check(String name, Consumer<ApprenticeRig> cast, Consumer<ApprenticeRig> outcome) {
		ApprenticeRig rig = new ApprenticeRig();
		cast.accept(rig);
		assertEquals(100 - ApprenticeRig.cost(name), rig.mana(), name);
		outcome.accept(rig);
	}

	@Test
	void placementsRefuseUnloadedGroundAndStacking() {
		ApprenticeRig rig = new ApprenticeRig();
		List<String> placed = List.of("frost_rune", "totem_of_permafrost", "auto_turret", "field_overseer", "mage_light",
				"personal_shelf", "heavenly_fist");
		// The border shrinks to 8 blocks around its default centre at the origin, so it spans -4
		// to 4 and the target floor at z 5 lies past it; every listed placement must then be
		// refused without charge.
		rig.world.getWorldBorder().setSize(8);
		for (String name : placed) rig.cast(rig.player, name, ApprenticeRig.floor(0, 5));
		assertEquals(100, rig.mana());
		// nor is a wheel sent at a mob towards -X, where the 8 blocks ahead reach unloaded chunks
		rig.player.setYRot(90);
		rig.mob(-2.5, 0.5);
		rig.self("grind_runner");
		assertEquals(100, rig.mana());
		// Facing is set back to +Z for the stacking checks below.
		rig.player.setYRot(0);
		// a second turret, totem or staff on the same spot is refused
		rig.mana(1000);
		for (String name : List.of("totem_of_permafrost", "auto_turret", "field_overseer")) {
			rig.cast(rig.player, name, ApprenticeRig.floor(1, 1));
			rig.cast(rig.player, name, ApprenticeRig.floor(1, 1));
		}
		// Each of the three ids must have been charged once: the first cast on floor(1, 1)
		// succeeds and the repeat is refused.
		assertEquals(1000 - ApprenticeRig.cost("totem_of_permafrost") - ApprenticeRig.cost("auto_turret") - ApprenticeRig.cost("field_overseer"), rig.mana());
		// one servant staff per player
		rig.self("servant_gaze");
		rig.self("servant_gaze");
		// After two casts, only one staff exists within 16 blocks.
		assertEquals(1, rig.world.getEntitiesOfClass(ServantGazeStaffEntity.class, rig.player.getBoundingBox().inflate(16)).size());
	}

	@Test
	void spawnedHelpersPayFromTheCastersAccount() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.mana(1000);
		rig.cast(rig.player, "auto_turret", ApprenticeRig.floor(0, 3));
		rig.cast(rig.player, "field_overseer", ApprenticeRig.floor(3, 3));
		rig.self("auto_magnet");
		// Setup casts are paid from 1000, then the pool is reset to 50 so the charges below count
		// from a known figure.
		rig.mana(50);
		// a turret restock is a trigger charge on the caster's pool
		var turret = rig.only(AutoTurretEntity.class);
		// The trigger callback answers true and the charge succeeds; the drop from 50 to 35 shows
		// a restock cost of 15.
		assertTrue(((TurretAccount) turret).briraRex$account().triggerAmount(turret.getRestockManaCost(), () -> true));
		assertEquals(50 - 15, rig.mana());
		// the staff refills what it misses, at most 20 a call, as far as the caster can pay
		var staff = rig.only(FieldOverseerStaffEntity.class);
		// With the staff emptied, the first transfer moves the cap of 20 (35 to 15), the second
		// only the caster's remaining 15, and the third nothing.
		staff.setCurrentMana(0);
		assertEquals(20, FieldOverseerSupport.transfer(staff));
		assertEquals(15, rig.mana());
		assertEquals(15, FieldOverseerSupport.transfer(staff));
		assertEquals(0, rig.mana());
		assertEquals(0, FieldOverseerSupport.transfer(staff));
		// the magnet's collect cost rounds up: 2.1 costs 3
		rig.mana(10);
		// The familiar is found through the UUID stored in the player's auto magnet state, then
		// cast to the billing access.
		var familiar = (AutoMagnetBilling.Access) rig.world.getEntity(Capabilities.getSpellDataOrNull(rig.player)
				.get(CodexSpellStateTypeRegister.AUTO_MAGNET_STATE).getFamiliarUuid());
		assertTrue(familiar.briraRex$billing().pay(rig.player, 2.1));
		assertEquals(7, rig.mana());
		// a veto of the glyph stops the billing; so does a cleared binding
		var veto = new Object() {
			@net.neoforged.bus.api.SubscribeEvent
			public void on(GlyphAccessEvent event) {
				event.setCanceled(true);
			}
		};
		NeoForge.EVENT_BUS.register(veto);
		try {
			assertFalse(familiar.briraRex$billing().pay(rig.player, 2.1));
		} finally {
			NeoForge.EVENT_BUS.unregister(veto);
		}
		// Once the binding is cleared the familiar can no longer charge, and neither refusal took
		// mana, so the pool still reads 7.
		AutoMagnetBilling.clear(rig.player);
		assertFalse(familiar.briraRex$billing().pay(rig.player, 2.1));
		assertEquals(7, rig.mana());
	}

	@Test
	void theGrindRunnerWheelIsLaunchedWhenItsCastEndsAndGrindsWhatItRunsOver() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.mana(1000);
		// The mob stands on the player's line at z 9.5, beyond the cast target at z 3.
		var mob = rig.mob(0.5, 9.5);
		rig.cast(rig.player, "grind_runner", ApprenticeRig.floor(0, 3));
		GrindRunnerWheelEntity wheel = rig.only(GrindRunnerWheelEntity.class);
		// Ticks one at a time until the wheel reports launch, capped at 400 so that a wheel that
		// never launches cannot hang the test.
		for (int tick = 0; tick < 400 && !wheel.isLaunched(); tick++) rig.tick(1);
		// Before launch the mob is untouched; 20 ticks later it has taken damage, and within 40
		// more the wheel has removed itself.
		assertEquals(mob.getMaxHealth(), mob.getHealth());
		rig.tick(20);
		assertTrue(mob.getHealth() < mob.getMaxHealth());
		rig.tick(40);
		assertTrue(wheel.isRemoved());
	}

	@Test
	void gracedRainIsAChannelThatEndsWithItsCaster() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.cast(rig.player, "graced_rain", ApprenticeRig.floor(0, 3));
		GracedRainCloudEntity cloud = rig.only(GracedRainCloudEntity.class);
		// held() reads 100 while the channel runs; after 11 ticks the pool has paid the cost
		// twice, the opening charge and one rebill.
		assertEquals(100, rig.held());
		rig.tick(11);
		assertEquals(100 - 2 * ApprenticeRig.cost("graced_rain"), rig.mana());
		// Discarding the cloud ends the channel on the next tick, after which held() reads 0.
		cloud.discard();
		rig.tick(1);
		assertEquals(0, rig.held());
		// on a mob that follows, a cloud needs its area loaded around the mob
		rig.world.getWorldBorder().setSize(8);
		rig.cast(rig.player, "graced_rain", new EntityHitResult(rig.mob(3.5, 3.5)));
		assertNull(rig.world.getEntitiesOfClass(GracedRainCloudEntity.class, rig.player.getBoundingBox().inflate(16))
				.stream().filter(c -> !c.isRemoved()).findFirst().orElse(null));
	}

	@Test
	void personalShelfAndRiftHoleAnswerOnlyAPlayerInReach() {
		ApprenticeRig rig = new ApprenticeRig();
		// The player's casts at z 10 and z 12 are out of reach, and casts whose caster is a mob
		// are refused; none of the four charges mana or opens a hole.
		rig.cast(rig.player, "personal_shelf", ApprenticeRig.floor(0, 10));
		rig.cast(rig.mob(2.5, 2.5), "personal_shelf", ApprenticeRig.floor(0, 3));
		rig.cast(rig.mob(3.5, 2.5), "rift_hole", ApprenticeRig.floor(0, 3));
		rig.cast(rig.player, "rift_hole", ApprenticeRig.floor(0, 12));
		assertEquals(100, rig.mana());
		assertFalse(rig.world.getBlockEntity(new BlockPos(0, 63, 3)) instanceof RiftHoleBlockEntity);
		// A hole the player opens puts its block back once its 200 ticks are up (RiftHoleAdapter.tick,
		// which the hole's ticker would call).
		rig.cast(rig.player, "rift_hole", ApprenticeRig.floor(0, 3));
		// The hole the player opens is read at (1, 63, 3); a tick at the current game time leaves
		// the same block entity in place.
		var hole = rig.world.getBlockEntity(new BlockPos(1, 63, 3));
		RiftHoleAdapter.tick(hole);
		assertSame(hole, rig.world.getBlockEntity(new BlockPos(1, 63, 3)));
		// Advancing the game time by 200 lets the next tick restore the floor as stone.
		rig.world.setGameTime(rig.world.getGameTime() + 200);
		RiftHoleAdapter.tick(hole);
		assertEquals(Blocks.STONE, rig.world.getBlockState(new BlockPos(1, 63, 3)).getBlock());
	}

	@Test
	void tamersPocketTakesTheLookedAtPetInAndLetsItOutAgain() {
		ApprenticeRig rig = new ApprenticeRig();
		// With yaw 0 the player faces +Z, so the ally at z 2.5 is looked at and the one at x -3.5
		// is not.
		var ahead = rig.ally(0.5, 2.5);
		var aside = rig.ally(-3.5, 0.5);
		rig.self("tamers_pocket");
		// A stored pet keeps its level reference but can no longer be found by UUID in the world;
		// the pet to the side stays.
		assertTrue(ahead.level() == rig.world && rig.world.getEntity(ahead.getUUID()) == null);
		assertSame(aside, rig.world.getEntity(aside.getUUID()));
		// with a pet stored and none looked at, a self cast lets the stored pets out
		rig.player.setYRot(180);
		rig.self("tamers_pocket");
		assertSame(ahead, rig.world.getEntity(ahead.getUUID()));
		assertEquals(100 - 2 * ApprenticeRig.cost("tamers_pocket"), rig.mana());
		// nothing stored and no pet about: nothing to do, nothing paid
		ApprenticeRig alone = new ApprenticeRig();
		alone.self("tamers_pocket");
		assertEquals(100, alone.mana());
	}

	@Test
	void linearBuildAndHarvestMoonCountOnlyWhatTheirWovenCastsDid() {
		ApprenticeRig rig = new ApprenticeRig();
		// The native line runs inside a scope that bills the caster per block (ApprenticeLinearMixin
		// places and charges inside it, in the game); a cast that placed nothing is not applied.
		rig.cast(rig.player, "linear_build", ApprenticeRig.floor(0, 3));
		// MixedLinearBuild.seen holds the scope of the last run: it bills the player 2 per block
		// and, on this floor cast, placed nothing.
		LinearBuildScope scope = MixedLinearBuild.seen;
		assertSame(rig.player, scope.mana.caster());
		assertEquals(2, scope.perBlock);
		assertEquals(0, scope.placed);
		// out of the spell's reach, nothing runs
		MixedLinearBuild.seen = null;
		rig.cast(rig.player, "linear_build", ApprenticeRig.floor(0, 12));
		assertNull(MixedLinearBuild.seen);
		// Harvest Moon's native cast submits its job; only its mixin marks the scope submitted.
		rig.self("harvest_moon");
		// One job is submitted, yet the pool still reads 100.
		assertEquals(1, HarvestMoonJobManager.jobs(rig.world).size());
		assertEquals(100, rig.mana());
	}
}
