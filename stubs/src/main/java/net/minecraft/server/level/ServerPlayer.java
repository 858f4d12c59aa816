// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: a player on the server with a recording connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private boolean disconnected;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerPlayer(ServerLevel level) {
        this(level, "Player");
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    /** Marks the player as gone (as the game does when the connection closes) and removes it from its level. */
    public void disconnect() {
        disconnected = true;
        remove(RemovalReason.UNLOADED_WITH_PLAYER);
    }

    /** Moves the player into the level (another dimension, or the same one) at the position. */
    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level()) {
            if (level() != null) level().removeEntity(this);
            setLevel(target);
            target.addFreshEntity(this);
        }
        moveTo(x, y, z, yRot, xRot);
    }
}
