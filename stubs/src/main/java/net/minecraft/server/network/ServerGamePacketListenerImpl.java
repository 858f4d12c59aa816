// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's connection; records what is sent to it.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final List<Packet<?>> packets = new ArrayList<>();
    private final List<CustomPacketPayload> payloads = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        packets.add(packet);
    }

    public void send(CustomPacketPayload payload) {
        payloads.add(payload);
    }

    /** Game packets sent to this player, in order. */
    public List<Packet<?>> sentPackets() {
        return Collections.unmodifiableList(packets);
    }

    /** Mod payloads sent to this player, in order. */
    public List<CustomPacketPayload> sentPayloads() {
        return Collections.unmodifiableList(payloads);
    }

    /** Moves the player to the position and rotation (the server's teleport). */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }
}
