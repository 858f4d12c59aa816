// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppingEvent: the server begins to stop.
package net.neoforged.neoforge.event.server;

public class ServerStoppingEvent extends ServerLifecycleEvent {
}
