/*
 * Tracks a lens effect for the local player, keyed by a token. accept starts or refreshes the
 * effect from a payload for this player and dimension, or ends it when remaining is non-positive.
 * active reports the effect until the expiry game tick.
 */
package dev.brirarex.client;

import dev.brirarex.network.LensStatePayload;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** Client-side lens state for the local player. */
public final class LensClientState {
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);
    private static UUID token;
    private static long expires;
    private static int viewerId;

    public static void accept(LensStatePayload packet) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null || mc.player.getId() != packet.entityId()
                || !mc.level.dimension().location().equals(packet.dimension())) return;
        if (packet.remaining() <= 0) {
            // A stop payload clears state only when its token matches the current one, so a late
            // stop for an earlier lens leaves a newer lens running.
            if (packet.token().equals(token)) { expires = 0; token = null; world.clear(); }
            return;
        }
        token = packet.token();
        viewerId = packet.entityId();
        world = new WeakReference<>(mc.level);
        expires = mc.level.getGameTime() + packet.remaining();
    }

    public static boolean active(Player viewer) {
        var mc = Minecraft.getInstance();
        var active = world.get();
        // Any mismatch in level, viewer, id or liveness wipes the state, so the effect can resume
        // only after a fresh payload.
        if (active == null || active != mc.level || viewer != mc.player
                || viewer.getId() != viewerId || !viewer.isAlive()) {
            world.clear(); expires = 0; token = null; return false;
        }
        return token != null && active.getGameTime() < expires;
    }

    private LensClientState() {}
}
