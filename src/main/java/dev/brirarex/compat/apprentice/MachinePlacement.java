/*
 * Holds a per-thread placement point that is visible through current() only while an action run by
 * at() is in progress, and restores the previous point afterwards.
 */
package dev.brirarex.compat.apprentice;

import java.util.function.Supplier;

import net.minecraft.world.phys.Vec3;

/** Thread-local placement point for explicitly placed native machines. */
public final class MachinePlacement {
    private static final ThreadLocal<Vec3> CURRENT = new ThreadLocal<>();

    public static Vec3 current() {
        return CURRENT.get();
    }

    public static <T> T at(Vec3 point, Supplier<T> action) {
        Vec3 old = CURRENT.get();
        CURRENT.set(point);
        try {
            return action.get();
        } finally {
            // Restores the outer point, so nested calls unwind correctly even if the action
            // throws; when there was none, the entry is cleared instead.
            if (old == null) CURRENT.remove(); else CURRENT.set(old);
        }
    }

    private MachinePlacement() {
    }
}
