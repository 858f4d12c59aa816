package dev.brirarex.client;

import dev.brirarex.network.ChantStatePayload;

import java.lang.ref.WeakReference;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** Client-side chant state for the local player's HUD. */
public final class ChantHudState {
    /**
     * Weak, so holding the state never keeps an unloaded client level alive.
     */
    private static WeakReference<ClientLevel> world = new WeakReference<>(null);
    private static UUID token;
    private static int duration;
    private static long expires;

    private ChantHudState() {}

    public static void accept(ChantStatePayload packet) {
        var mc = Minecraft.getInstance();
        if (mc.level == null) return;
        // A non-positive remaining is a stop. It clears only its own chant, so a late stop for an
        // older chant leaves a newer one running.
        if (packet.remaining() <= 0) {
            if (packet.token().equals(token)) { token = null; expires = 0; world.clear(); }
            return;
        }
        token = packet.token();
        duration = Math.max(1, packet.duration());
        world = new WeakReference<>(mc.level);
        expires = mc.level.getGameTime() + packet.remaining();
    }

    /** Share of the chant still to go, 0 when no chant runs. */
    public static float remaining() {
        var active = world.get();
        if (token == null || active == null || active != Minecraft.getInstance().level) return 0;
        return Math.max(0, expires - active.getGameTime()) / (float) duration;
    }
}
