// Stand-in for NeoForge's net.neoforged.neoforge.event.tick.ServerTickEvent: around one server tick (posted by the host).
package net.neoforged.neoforge.event.tick;

import net.neoforged.bus.api.Event;

public abstract class ServerTickEvent extends Event {
    public static class Pre extends ServerTickEvent {
    }
}
