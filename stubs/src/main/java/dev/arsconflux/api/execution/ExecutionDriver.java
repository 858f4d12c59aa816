// Replaces the dev.arsconflux.api library's ExecutionDriver (a working stand-in): what a session does at start, per tick and at close.
package dev.arsconflux.api.execution;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public abstract class ExecutionDriver<T> {
    /** Spawns or launches the work; false aborts the session. */
    public boolean start(ExecutionSession<T> session) {
        return true;
    }

    /** One server tick; true when the work is finished. */
    public boolean tick(ExecutionSession<T> session) {
        return false;
    }

    /** Cleans up; called exactly once when the session ends. */
    public void close(ExecutionSession<T> session, ExecutionSession.EndReason reason) {
    }

    /** Direction the work travels when it impacts (handed to the continuation), or null. */
    public Vec3 incomingDirection() {
        return null;
    }

    /** Entities this session needs exclusively while it runs. */
    public List<ExecutionClaim> claims(ExecutionSession<T> session) {
        return List.of();
    }
}
