/*
 * Routes payloads from the server. Lens, chant and movement packets go to a single player, while
 * telekinesis visuals go to every player within 96 blocks of a position in the given level.
 */
package dev.brirarex.platform;

import dev.brirarex.network.CastingMovementPayload;
import dev.brirarex.network.ChantStatePayload;
import dev.brirarex.network.LensStatePayload;
import dev.brirarex.network.TelekinesisVisualPayload;
import dev.brirarex.network.TelekinesisVisualState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class ClientPackets {
	private ClientPackets() {}

	public static void lens(ServerPlayer player, LensStatePayload packet) {
		PacketDistributor.sendToPlayer(player, packet);
	}

	public static void telekinesis(ServerLevel world, Vec3 pos, TelekinesisVisualState data) {
		// The null excluded player means nobody near the point is skipped, and 96 is the radius
		// around pos.
		PacketDistributor.sendToPlayersNear(world, null, pos.x, pos.y, pos.z, 96,
				new TelekinesisVisualPayload(data));
	}

	public static void chant(ServerPlayer player, ChantStatePayload packet) {
		PacketDistributor.sendToPlayer(player, packet);
	}

	public static void movement(ServerPlayer player, CastingMovementPayload packet) {
		PacketDistributor.sendToPlayer(player, packet);
	}
}
