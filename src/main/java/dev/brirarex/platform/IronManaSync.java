/*
 * Sends one player a SyncManaPacket built from the given MagicData, so the player's client
 * receives the server-side mana state.
 */
package dev.brirarex.platform;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public final class IronManaSync {
	private IronManaSync() {}

	public static void send(ServerPlayer player, MagicData data) {
		PacketDistributor.sendToPlayer(player, new SyncManaPacket(data));
	}
}
