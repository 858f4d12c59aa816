// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.network.casting.OnClientCastPacket: tells a client that a spell was cast.
package io.redspace.ironsspellbooks.network.casting;

import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Carries the cast's spell id, level, source and data.
 */
public record OnClientCastPacket(String spellId, int level, CastSource castSource, ICastData castData)
        implements CustomPacketPayload {
    public static final Type<OnClientCastPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "on_client_cast"));

    @Override
    public Type<OnClientCastPacket> type() {
        return TYPE;
    }
}
