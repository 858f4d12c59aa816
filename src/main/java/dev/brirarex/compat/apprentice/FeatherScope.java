package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.bridge.Resolution;

/**
 * Thread-local scope of a Feather Rush channel: while an action runs inside it, the native spell
 * reads its caster from the resolution and its aim from the anchor.
 */
public record FeatherScope(Resolution ctx, ExecutionAnchor anchor) {
    /**
     * One scope per thread; nested runs stack through run.
     */
    private static final ThreadLocal<FeatherScope> CURRENT = new ThreadLocal<>();

    public static FeatherScope current() {
        return CURRENT.get();
    }

    public void run(Runnable action) {
        // The outer scope is saved so nested runs restore it, even if the action throws.
        FeatherScope previous = CURRENT.get();
        CURRENT.set(this);
        try {
            action.run();
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
