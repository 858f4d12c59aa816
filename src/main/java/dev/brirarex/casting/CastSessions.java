package dev.brirarex.casting;

import dev.arsconflux.api.execution.ExecutionClaim;

import java.util.ArrayList;
import java.util.List;

/** The server's running cast sessions: starts them, ticks them each server tick and ends them. */
public final class CastSessions {
    /** Live sessions in start order. */
    private static final List<CastSession> ACTIVE = new ArrayList<>();

    private CastSessions() {}

    /**
     * Starts a new session: it takes its execution's claims, then starts the execution. A claim
     * on an entity that a running session holds ends that session as DENIED, so two sessions
     * never hold the same entity. A refused start closes the new execution and returns false.
     */
    public static boolean start(CastSession session) {
        if (session == null || !session.active() || ACTIVE.contains(session)) return false;
        for (ExecutionClaim claim : session.execution().claims(session)) {
            claim.acquire(session, () -> session.finish(CastSession.EndReason.DENIED));
        }
        if (!session.begin()) return false;
        ACTIVE.add(session);
        return true;
    }

    /** Ticks every live session once; sessions started during the tick wait for the next one. */
    public static void tick() {
        for (CastSession session : List.copyOf(ACTIVE)) {
            session.tick();
        }
        // Also drops sessions finished from outside, such as a weapon losing its owner.
        ACTIVE.removeIf(session -> !session.active());
    }

    /** Ends every live session as OWNER_GONE when the server stops. */
    public static void stop() {
        List<CastSession> sessions = List.copyOf(ACTIVE);
        ACTIVE.clear();
        for (CastSession session : sessions) {
            session.finish(CastSession.EndReason.OWNER_GONE);
        }
    }
}
