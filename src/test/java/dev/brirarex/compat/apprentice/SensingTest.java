package dev.brirarex.compat.apprentice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.spell.augment.AugmentAOE;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentExtendTime;

import dev.brirarex.MixinRuntime;
import dev.brirarex.network.LensStatePayload;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.network.packet.SenseEvilHighlightsPacket;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.registry.EffectRegistry;
import jp.aquafactory.apprenticecodex.spell.remoteeye.RemoteEyeSync;
import jp.aquafactory.apprenticecodex.spell.terraresonance.TerraResonanceJobManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Sensing and scouting: sense_evil, deep_sensor, terra_resonance, treasure_divination, remote_eye, otherworld_lens. */
@ExtendWith(MixinRuntime.class)
@MixinRuntime.Mixes(SensingMixins.class)
class SensingTest {
	@Test
	void eachIdResolvesThroughItsAdapterOnTheCaster() {
		Map<String, Consumer<ApprenticeRig>> checks = Map.of(
				"deep_sensor", rig -> assertEquals(600, rig.player.getEffect(EffectRegistry.SENSE_SENSOR).getDuration()),
				"terra_resonance", rig -> {
					// looking down, the search starts at the floor block under the player, 10 deep at level 1
					var search = (TerraResonanceJobManager.Search) TerraResonanceJobManager.jobs(rig.world).get(1);
					assertEquals(new BlockPos(0, 63, 0), search.origin());
					assertEquals(10, search.range());
					assertEquals(1, rig.player.getOverlayMessages().size());
				},
				"treasure_divination", rig -> {
					rig.player.setDeltaMovement(0.4, 0, 0);
					rig.tick(1);
					assertEquals(0.2, rig.player.getDeltaMovement().x, 1e-9);
				},
				"remote_eye", rig -> {
					var state = Capabilities.getSpellDataOrNull(rig.player).get(CodexSpellStateTypeRegister.REMOTE_EYE_STATE);
					assertEquals(rig.world.getGameTime() + 200, state.activeUntilGameTime);
					assertEquals(state.activeUntilGameTime, RemoteEyeSync.lastSent(rig.player).activeUntilGameTime);
				});
		// Cast on the floor three blocks ahead: Sense of Evil around the hit, the lens onto the block.
		for (String name : List.of("sense_evil", "otherworld_lens")) {
			ApprenticeRig rig = new ApprenticeRig();
			Mob undead = rig.mob(2.5, 2.5);
			rig.cast(rig.player, name, ApprenticeRig.floor(0, 3));
			assertEquals(100 - ApprenticeRig.cost(name), rig.mana(), name);
			if (name.equals("sense_evil"))
				assertEquals(List.of(SenseEvilHighlightsPacket.TargetData.entity(undead.getId())), sent(rig, SenseEvilHighlightsPacket.class).get(0).targets());
			else assertEquals(200, sent(rig, LensStatePayload.class).get(0).remaining());
		}
		for (var entry : checks.entrySet()) {
			ApprenticeRig rig = new ApprenticeRig();
			rig.player.setXRot(90);
			String name = entry.getKey();
			rig.self(name);
			assertEquals(100 - ApprenticeRig.cost(name), rig.mana(), name);
			entry.getValue().accept(rig);
		}
	}

	@Test
	void durationsFollowTheDurationAugments() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("deep_sensor", AugmentExtendTime.INSTANCE);
		rig.self("remote_eye", AugmentExtendTime.INSTANCE);
		int sensor = rig.player.getEffect(EffectRegistry.SENSE_SENSOR).getDuration();
		var eye = Capabilities.getSpellDataOrNull(rig.player).get(CodexSpellStateTypeRegister.REMOTE_EYE_STATE);
		assertTrue(sensor > 600);
		assertEquals(sensor / 600.0, eye.activeDurationTicks / 200.0, 0.01);
	}

	@Test
	void scoutingAnswersOnlyItsOwnTargets() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob hostile = rig.mob(2.5, 0.5);
		// a hostile mob is no viewer for Sense of Evil, a miss no place; the searches and the
		// divination take only the caster itself
		rig.cast(rig.player, "sense_evil", new EntityHitResult(hostile));
		rig.cast(rig.player, "sense_evil", BlockHitResult.miss(Vec3.ZERO, Direction.UP, BlockPos.ZERO));
		rig.cast(hostile, "sense_evil", ApprenticeRig.floor(2, 2));
		for (String name : List.of("terra_resonance", "treasure_divination"))
			rig.cast(rig.player, name, new EntityHitResult(rig.ally(1.5, 0.5)));
		// looking ahead over flat ground, nothing lies within 8 blocks to resonate with
		rig.self("terra_resonance");
		// a floor block outside the loaded area
		rig.world.getWorldBorder().setSize(8);
		rig.cast(rig.player, "terra_resonance", ApprenticeRig.floor(6, 6));
		assertEquals(100, rig.mana());
		assertTrue(TerraResonanceJobManager.jobs(rig.world).isEmpty());
		// a rider cannot take the remote eye
		rig.player.startRiding(hostile);
		rig.self("remote_eye");
		assertEquals(100, rig.mana());
	}

	@Test
	void treasureDivinationIsAPaidChannel() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.self("treasure_divination");
		rig.tick(11);
		assertEquals(100 - 2 * ApprenticeRig.cost("treasure_divination"), rig.mana());
		rig.mana(ApprenticeRig.cost("treasure_divination") - 1);
		rig.tick(10);
		// the unpaid channel ended: no more bills, and the caster moves freely again
		rig.player.setDeltaMovement(0.4, 0, 0);
		rig.tick(20);
		assertEquals(ApprenticeRig.cost("treasure_divination") - 1, rig.mana());
		assertEquals(0.4, rig.player.getDeltaMovement().x, 1e-9);
	}

	static <T> List<T> sent(ApprenticeRig rig, Class<T> type) {
		return rig.player.connection.sentPayloads().stream().filter(type::isInstance).map(type::cast).toList();
	}

	@Test
	void theLensChannelKeepsTheViewerToldAndHeld() {
		ApprenticeRig rig = new ApprenticeRig();
		rig.mana(200);
		rig.cast(rig.player, "otherworld_lens", ApprenticeRig.floor(0, 3));
		assertEquals(200, rig.held());
		rig.tick(20);
		assertEquals(List.of(200, 180), sent(rig, LensStatePayload.class).stream().map(LensStatePayload::remaining).toList());
		// unpaid at the next bill: the lens closes, the viewer is told 0 and let go
		rig.mana(0);
		rig.tick(10);
		assertEquals(0, sent(rig, LensStatePayload.class).get(2).remaining());
		assertEquals(0, rig.held());
		// a block out of the lens' reach, or one it cannot open onto, is refused
		rig.mana(100);
		rig.cast(rig.player, "otherworld_lens", ApprenticeRig.floor(0, 30));
		rig.world.setBlockAndUpdate(new BlockPos(0, 64, 4), net.minecraft.world.level.block.Blocks.STONE.defaultBlockState());
		rig.cast(rig.player, "otherworld_lens", ApprenticeRig.floor(0, 4));
		assertEquals(100, rig.mana());
	}

	@Test
	void senseOfEvilReachesFartherWithAOE() {
		ApprenticeRig rig = new ApprenticeRig();
		Mob far = rig.mob(0.5, 15.5);
		// 15 blocks off is past the native 12 (and half the viewer's height): applied, yet nothing is sent
		rig.self("sense_evil");
		assertEquals(100 - ApprenticeRig.cost("sense_evil"), rig.mana());
		assertTrue(sent(rig, SenseEvilHighlightsPacket.class).isEmpty());
		// one AOE adds 2 blocks
		rig.self("sense_evil", AugmentAOE.INSTANCE);
		assertEquals(List.of(SenseEvilHighlightsPacket.TargetData.entity(far.getId())),
				sent(rig, SenseEvilHighlightsPacket.class).get(0).targets());
	}
}
