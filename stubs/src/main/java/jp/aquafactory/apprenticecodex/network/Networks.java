// Stand-in for Apprentice's Codex Networks: sends the mod's packets to one player or to the players near a point.
package jp.aquafactory.apprenticecodex.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Networks {
    private Networks() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void sendToPlayersNear(ServerLevel level, Vec3 center, double radius, CustomPacketPayload packet) {
        PacketDistributor.sendToPlayersNear(level, null, center.x, center.y, center.z, radius, packet);
    }
}
