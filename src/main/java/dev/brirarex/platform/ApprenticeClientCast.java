package dev.brirarex.platform;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.network.casting.OnClientCastPacket;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

/** Tells the player's client that the spell was cast, with no cast source and empty cast data. */
public final class ApprenticeClientCast {
	private ApprenticeClientCast() {}

	public static void send(ServerPlayer player, AbstractSpell spell, int level) {
		// The level is sent as given. The cast data is the spell's empty default, not any
		// server-side cast data.
		var packet = new OnClientCastPacket(spell.getSpellId(), level, CastSource.NONE, spell.getEmptyCastData());
		PacketDistributor.sendToPlayer(player, packet);
	}
}
