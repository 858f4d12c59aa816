/*
 * Tests the client-side casting hold. CastingMovementState.accept takes a server payload naming an
 * entity, a dimension and a count (40 here). active() reports the hold only while it is for the
 * local player, in the current client level, with the movement config on and the player alive. The
 * constructor points Minecraft's global level and player at test instances and the after-each hook
 * clears them, so the state reads only this test's world.
 */
package dev.brirarex.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brirarex.TestConfig;
import dev.brirarex.example.RunMod;
import dev.brirarex.network.CastingMovementPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The client's casting hold for its own player, after the server's payloads. */
class CastingMovementStateTest {
	private final ClientLevel level = new ClientLevel(Level.OVERWORLD);
	private final LocalPlayer player = new LocalPlayer(level, "Local");

	CastingMovementStateTest() {
		RunMod.start();
		Minecraft.getInstance().level = level;
		Minecraft.getInstance().player = player;
	}

	@AfterEach
	void leave() {
		Minecraft.getInstance().level = null;
		Minecraft.getInstance().player = null;
	}

	private void hold() {
		CastingMovementState.accept(new CastingMovementPayload(player.getId(), level.dimension().location(), 40));
	}

	@Test
	void theHoldEndsWithTheLevelThePlayersDeathOrTheConfig() {
		// A hold for another entity or another dimension is not this player's.
		CastingMovementState.accept(new CastingMovementPayload(player.getId() + 1, level.dimension().location(), 40));
		// This payload has the right entity but names the Nether while the client is in the
		// Overworld, so it is ignored as well.
		CastingMovementState.accept(new CastingMovementPayload(player.getId(), Level.NETHER.location(), 40));
		assertFalse(CastingMovementState.active());

		hold();
		assertTrue(CastingMovementState.active());
		Minecraft.getInstance().level = new ClientLevel(Level.NETHER);
		assertFalse(CastingMovementState.active());
		Minecraft.getInstance().level = level;
		// Going back to the original level does not bring the hold back; leaving the level ended
		// it.
		assertFalse(CastingMovementState.active());

		hold();
		try (TestConfig off = TestConfig.set("movementEnabled", false)) {
			assertFalse(CastingMovementState.active());
		}
		// Unlike the level change, the config only masks the hold: once the setting is restored,
		// the same hold is active again.
		assertTrue(CastingMovementState.active());
		player.setHealth(0);
		assertFalse(CastingMovementState.active());
	}
}
