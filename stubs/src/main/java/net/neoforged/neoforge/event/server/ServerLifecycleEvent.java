// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerLifecycleEvent: a server start/stop stage.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public abstract class ServerLifecycleEvent extends Event {
}
