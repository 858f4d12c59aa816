/*
 * Holds a client-side expiry for casting movement of the local player. accept records the level,
 * entity id and expiry game tick from a payload for this player and dimension. active checks these
 * on every call and wipes the state once the level or player no longer match.
 */
package dev.brirarex.client;

import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.network.CastingMovementPayload;

import java.lang.ref.WeakReference;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Client-side state for temporary casting movement. */
public final class CastingMovementState {
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);
    private static long expires;
    private static int entityId;

    private CastingMovementState() {}

    public static void accept(CastingMovementPayload data) {
        var client = Minecraft.getInstance();
        if (client.level == null || client.player == null
                || client.player.getId() != data.entityId()
                || !client.level.dimension().location().equals(data.dimension())) return;
        world = new WeakReference<>(client.level);
        entityId = data.entityId();
        // A negative remaining value is clamped to 0, so active becomes false at once. For
        // example, game time 500 with 20 remaining expires at tick 520.
        expires = client.level.getGameTime() + Math.max(0, data.remaining());
    }

    public static boolean active() {
        var client = Minecraft.getInstance();
        var active = world.get();
        if (active == null || active != client.level || client.player == null
                || client.player.getId() != entityId || !client.player.isAlive()) {
            // Cleared here so that a stale level reference or expiry cannot carry over to a later
            // world or player.
            world.clear();
            expires = 0;
            return false;
        }
        return SpellLevelConfig.movementEnabled() && !client.player.isSpectator()
                && active.getGameTime() < expires;
    }
}
