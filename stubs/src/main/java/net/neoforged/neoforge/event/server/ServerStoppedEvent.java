// Stand-in for NeoForge's net.neoforged.neoforge.event.server.ServerStoppedEvent: the server has stopped.
package net.neoforged.neoforge.event.server;

public class ServerStoppedEvent extends ServerLifecycleEvent {
}
