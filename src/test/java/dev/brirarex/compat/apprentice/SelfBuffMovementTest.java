/*
 * Casts each self-buff and movement id through ApprenticeRig with the SelfBuffMixins subclasses
 * applied, then checks the charge and the state left on the player, in its spell data or in the
 * world. Most tests use rig.self, a cast on the player, while rig.cast with an entity hit and an
 * AOE augment covers mist form on allies. The remaining tests cover refusals: a caster who cannot
 * pay, a rider, a repeat while a leap or wings still run, a second long stride session, and a call
 * broom not aimed at the caster.
 */
package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;

import dev.brirarex.MixinRuntime;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlinkDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.callbroom.CallBroomDeploymentManager;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWingsCoreEntity;
import jp.aquafactory.apprenticecodex.spell.mantisleap.MantisLeapBladeEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Self buffs and movement: mist_form, long_stride, the ender motions, wings, blinks, mantis_leap, call_broom. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(SelfBuffMixins.class)
class SelfBuffMovementTest {
	@Test
	void eachIdResolvesThroughItsAdapterOnTheCaster() {
		Map<String, Consumer<ApprenticeRig>> checks = Map.of(
				"mist_form", rig -> assertTrue(rig.player.hasEffect(EffectRegistry.MIST_FORM)),
				"long_stride", rig -> {
					// Ten ticks bring one rebill, so the pool has paid the cost twice.
					rig.tick(10);
					assertEquals(100 - 2 * ApprenticeRig.cost("long_stride"), rig.mana());
				},
				// the native motions run once on the anchored player (their stand-ins change nothing more)
				"assist_wings", rig -> {},
				"mirage_avoidance", rig -> {},
				"spectral_wing", rig -> {},
				"demicreator_wings", rig -> {
					// The wings state must be active with flight granted, and its core entity id
					// must resolve to a wings core entity in the world.
					var state = Capabilities.getSpellDataOrNull(rig.player).get(CodexSpellStateTypeRegister.DEMICREATOR_WINGS_STATE);
					assertTrue(state.active && state.grantedFlight);
					assertTrue(rig.world.getEntity(state.coreEntityId) instanceof DemicreatorWingsCoreEntity);
				},
				"quick_blink", rig -> assertEquals(5.5, rig.player.getZ(), 1e-6),
				"anchor_blink", rig -> assertEquals(4F, rig.only(AnchorBlinkDaggerEntity.class).getDamage()),
				"mantis_leap", rig -> {
					// The blade carries damage 6, and the leap state runs for 10 ticks.
					assertEquals(6F, rig.only(MantisLeapBladeEntity.class).getDamage());
					assertEquals(10, Capabilities.getSpellDataOrNull(rig.player).get(CodexSpellStateTypeRegister.MANTIS_LEAP_STATE).totalTicks);
				},
				"call_broom", rig -> assertTrue(CallBroomDeploymentManager.isDeployed(rig.player)));
		// Each id gets a fresh rig, so charges start from 100 and one spell's entities or effects
		// cannot satisfy another's check; the id serves as the assertion message.
		for (var entry : checks.entrySet()) {
			ApprenticeRig rig = new ApprenticeRig();
			rig.self(entry.getKey());
			assertEquals(100 - ApprenticeRig.cost(entry.getKey()), rig.mana(), entry.getKey());
			entry.getValue().accept(rig);
		}
	}

	@Test
	void nothingAppliesForACasterWhoCannotPay() {
		ApprenticeRig rig = new ApprenticeRig();
		// The pool is set one short of quick blink's cost, and the mist form cast is refused at
		// this balance as well.
		rig.mana(ApprenticeRig.cost("quick_blink") - 1);
		rig.self("mist_form");
		rig.self("quick_blink");
		assertFalse(rig.player.hasEffect(EffectRegistry.MIST_FORM));
		// The player is still at its starting z of 0.5, and no mana was taken.
		assertEquals(0.5, rig.player.getZ(), 1e-6);
		assertEquals(ApprenticeRig.cost("quick_blink") - 1, rig.mana());
	}

	@Test
	void mistFormReachesAlliedMobsOnlyAndTheyDriftDownUnseen() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob ally = rig.ally(3.5, 0.5);
		Mob other = rig.ally(5.5, 0.5);
		Mob hostile = rig.mob(4.5, 1.5);
		// A hostile target gets no mist, and the cast is not charged.
		rig.cast(rig.player, "mist_form", new EntityHitResult(hostile));
		assertFalse(hostile.hasEffect(EffectRegistry.MIST_FORM));
		assertEquals(100, rig.mana());

		// Cast on the ally with one AOE augment.
		rig.cast(rig.player, "mist_form", new EntityHitResult(ally), AugmentAOE.INSTANCE);
		// one AOE reaches 2 blocks around the host: the other ally, not the player 3 blocks off, nor the hostile mob
		assertTrue(ally.hasEffect(EffectRegistry.MIST_FORM) && other.hasEffect(EffectRegistry.MIST_FORM));
		assertFalse(rig.player.hasEffect(EffectRegistry.MIST_FORM) || hostile.hasEffect(EffectRegistry.MIST_FORM));
		// On the ally, the effect lasts 160 ticks.
		assertEquals(160, ally.getEffect(EffectRegistry.MIST_FORM).getDuration());
		// In the air, an allied mob in mist falls no faster than 0.08 a tick and gathers no fall distance.
		ally.setPos(3.5, 80, 0.5);
		ally.setDeltaMovement(0, -1, 0);
		ally.fallDistance = 5;
		rig.tick(1);
		assertTrue(ally.getDeltaMovement().y >= -0.08 - 1e-9);
		assertTrue(ally.fallDistance <= 0.08F + 1e-6);
		// Over water it stands on the surface, as on ground.
		rig.world.setBlockAndUpdate(new BlockPos(8, 64, 8), Blocks.WATER.defaultBlockState());
		other.setPos(8.5, 65, 8.5);
		other.setDeltaMovement(0, -0.05, 0);
		rig.tick(1);
		assertEquals(65.02, other.getY(), 1e-6);
		assertTrue(other.onGround() && other.getDeltaMovement().y == 0);
		// and the client does not draw it, while it draws the hostile mob
		assertTrue(NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(ally, 0F)).isCanceled());
		assertFalse(NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(hostile, 0F)).isCanceled());
	}

	@Test
	void longStrideKeepsOneSessionPerPlayerAndEndsWhenUnpaid() {
		ApprenticeRig rig = new ApprenticeRig();
		int cost = ApprenticeRig.cost("long_stride");
		rig.self("long_stride");
		// The second cast is refused while the first session runs, so only one cost is taken.
		rig.self("long_stride");
		assertEquals(100 - cost, rig.mana());
		// The pool is one short of the cost when the 10-tick rebill comes due.
		rig.mana(cost - 1);
		rig.tick(10);
		// The rebill failed, so the session ended and the player may start a new one.
		rig.mana(100);
		rig.self("long_stride");
		assertEquals(100 - cost, rig.mana());
		// A player who already has the mobility effect gets no session.
		ApprenticeRig buffed = new ApprenticeRig();
		// A player who already holds the mobility effect gets no session and pays nothing.
		buffed.player.addEffect(new MobEffectInstance(EffectRegistry.LONG_STRIDE_MOBILITY, 100));
		buffed.self("long_stride");
		assertEquals(100, buffed.mana());
	}

	@Test
	void motionsRefuseRidersAndRunningStates() {
		ApprenticeRig rig = new ApprenticeRig();
		// The mob serves as a mount.
		Mob horse = rig.mob(0.5, 0.5);
		rig.player.startRiding(horse);
		// While the player rides, each motion is refused without charge.
		for (String name : List.of("mirage_avoidance", "quick_blink", "anchor_blink", "mantis_leap", "demicreator_wings")) {
			rig.self(name);
			assertEquals(100, rig.mana(), name);
		}
		// assist_wings has no rider rule
		rig.self("assist_wings");
		assertEquals(100 - ApprenticeRig.cost("assist_wings"), rig.mana());
		rig.player.stopRiding();
		// A second leap or second wings while the first runs is refused.
		rig.mana(200);
		rig.self("mantis_leap");
		rig.self("mantis_leap");
		rig.self("demicreator_wings");
		rig.self("demicreator_wings");
		assertEquals(200 - ApprenticeRig.cost("mantis_leap") - ApprenticeRig.cost("demicreator_wings"), rig.mana());
	}

	@Test
	void callBroomOnlyAnswersTheCasterItself() {
		ApprenticeRig rig = new ApprenticeRig();
		// Aimed at an ally, the broom is refused and nothing is charged; a floor hit also leaves
		// it undeployed.
		rig.cast(rig.player, "call_broom", new EntityHitResult(rig.ally(2.5, 0.5)));
		assertFalse(CallBroomDeploymentManager.isDeployed(rig.player));
		assertEquals(100, rig.mana());
		rig.cast(rig.player, "call_broom", ApprenticeRig.floor(0, 2));
		assertFalse(CallBroomDeploymentManager.isDeployed(rig.player));
	}
}
