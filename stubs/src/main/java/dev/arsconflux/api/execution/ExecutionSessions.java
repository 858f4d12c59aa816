// Replaces the dev.arsconflux.api library's ExecutionSessions (a working stand-in): starts sessions and ticks them each server tick.
package dev.arsconflux.api.execution;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class ExecutionSessions {
    private static final List<ExecutionSession<?>> RUNNING = new ArrayList<>();
    private static boolean listening;

    /** Starts the session (billing its start when billing repeats); false when it was refused or its driver failed to start. */
    public static boolean start(ExecutionSession<?> session) {
        if (session == null) return false;
        listen();
        if (!session.begin()) return false;
        synchronized (RUNNING) {
            if (session.active()) RUNNING.add(session);
        }
        return session.active();
    }

    /** One server tick for every running session (the ServerTickEvent.Pre listener calls this). */
    public static void tick() {
        for (ExecutionSession<?> session : snapshot()) session.tick();
    }

    /** Ends every running session (server stopping). */
    public static void stop() {
        for (ExecutionSession<?> session : snapshot()) session.finish(ExecutionSession.EndReason.STOPPED);
    }

    static void remove(ExecutionSession<?> session) {
        synchronized (RUNNING) {
            RUNNING.remove(session);
        }
    }

    private static List<ExecutionSession<?>> snapshot() {
        synchronized (RUNNING) {
            return new ArrayList<>(RUNNING);
        }
    }

    private static synchronized void listen() {
        if (listening) return;
        listening = true;
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Pre.class, event -> tick());
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, event -> stop());
    }

    private ExecutionSessions() {
    }
}
