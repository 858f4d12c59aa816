/*
 * Tests that each network payload survives its codec and that its client handler changes client
 * state as intended. client() runs once before all tests: it starts the mod, marks the run as a
 * client and installs one shared ClientLevel and LocalPlayer. server() undoes these settings after
 * all tests. receive() finds the payload's registration by type id, round-trips the payload,
 * checks that the copy equals the original, and hands the copy to the handler. The tests then read
 * CastingMovementState, LensClientState and ChantHudState to see the effect.
 */
package dev.brirarex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.brirarex.client.CastingMovementState;
import dev.brirarex.client.ChantHudState;
import dev.brirarex.client.LensClientState;
import dev.brirarex.example.RunMod;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each payload goes through its codec and its client handler, as a connection to a client would. */
class PayloadsTest {
	private static ClientLevel level;
	private static LocalPlayer player;

	@BeforeAll
	static void client() {
		RunMod.start();
		// Code that checks the distribution takes its client path for the whole class; server()
		// sets it back to the dedicated-server value.
		FMLEnvironment.dist = Dist.CLIENT;
		level = new ClientLevel(Level.OVERWORLD);
		player = new LocalPlayer(level, "Local");
		// The level and player become the client's current ones, state shared by every test;
		// server() clears both.
		Minecraft.getInstance().level = level;
		Minecraft.getInstance().player = player;
	}

	@AfterAll
	static void server() {
		FMLEnvironment.dist = Dist.DEDICATED_SERVER;
		Minecraft.getInstance().level = null;
		Minecraft.getInstance().player = null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends CustomPacketPayload> void receive(T payload) {
		// Searches every registration of every registrar for the first whose type id equals the
		// payload's; orElseThrow fails the test when no registrar knows the payload.
		var registration = (PayloadRegistrar.Registration<T>) RunMod.start().payloads().registrars().stream()
				.flatMap(registrar -> registrar.registrations().stream())
				.filter(r -> r.type().id().equals(payload.type().id())).findFirst().orElseThrow();
		// The equality check needs the payload's equals to compare field values, so a field
		// dropped by the codec fails here.
		T received = registration.roundTrip(payload);
		assertEquals(payload, received);
		// The context runs queued work at once on the test thread, so state changes are visible as
		// soon as receive returns.
		registration.handle(received, new IPayloadContext() {
			public CompletableFuture<Void> enqueueWork(Runnable task) {
				task.run();
				return CompletableFuture.completedFuture(null);
			}

			public Player player() {
				return player;
			}
		});
	}

	@Test
	void movementHoldsForTheRemainingTicks() {
		// The hold is 40 ticks, so moving the game time forward by exactly 40 ends it.
		receive(new CastingMovementPayload(player.getId(), level.dimension().location(), 40));
		assertTrue(CastingMovementState.active());
		level.setGameTime(level.getGameTime() + 40);
		assertFalse(CastingMovementState.active());
	}

	@Test
	void lensAndChantStopOnlyForTheirOwnToken() {
		UUID lens = UUID.randomUUID();
		receive(new LensStatePayload(lens, player.getId(), level.dimension().location(), 100));
		// A zero-tick stop with a different token must leave the lens started with lens active;
		// only the matching token clears it.
		receive(new LensStatePayload(UUID.randomUUID(), player.getId(), level.dimension().location(), 0));
		assertTrue(LensClientState.active(player));
		receive(new LensStatePayload(lens, player.getId(), level.dimension().location(), 0));
		assertFalse(LensClientState.active(player));

		UUID chant = UUID.randomUUID();
		receive(new ChantStatePayload(chant, 40, 20));
		receive(new ChantStatePayload(UUID.randomUUID(), 40, 0));
		// 20 of 40 ticks left gives 0.5, so the mismatched stop changed nothing.
		assertEquals(0.5F, ChantHudState.remaining());
		receive(new ChantStatePayload(chant, 40, 0));
		assertEquals(0F, ChantHudState.remaining());
	}
}
