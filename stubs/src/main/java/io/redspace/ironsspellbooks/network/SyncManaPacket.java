// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.network.SyncManaPacket: tells a client its mana.
package io.redspace.ironsspellbooks.network;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

/**
 * Captures the mana from the magic data when constructed.
 */
public class SyncManaPacket implements CustomPacketPayload {
    public static final Type<SyncManaPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "sync_mana"));

    private final float mana;

    public SyncManaPacket(MagicData playerMagicData) {
        this.mana = playerMagicData.getMana();
    }

    public float getMana() {
        return mana;
    }

    @Override
    public Type<SyncManaPacket> type() {
        return TYPE;
    }
}
