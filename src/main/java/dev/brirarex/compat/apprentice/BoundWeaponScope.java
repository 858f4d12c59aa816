/*
 * Gives bound weapon grants a per-thread duration multiplier while run is active, and restores any
 * outer value afterwards.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.EffectResources;

/** Thread-local duration scale applied to bound weapon grants. */
public final class BoundWeaponScope {
    private static final ThreadLocal<Double> DURATION = new ThreadLocal<>();

    public static int duration(int nativeTicks) {
        Double scale = DURATION.get();
        // Outside run the ticks pass through unchanged; inside, 200 ticks at scale 1.5 give 300.0,
        // which EffectResources.ticks converts.
        return scale == null ? nativeTicks
                : EffectResources.ticks(nativeTicks * scale);
    }

    public static void run(double duration, Runnable grant) {
        Double old = DURATION.get();
        DURATION.set(duration);
        try { grant.run(); } finally {
            if (old == null) DURATION.remove(); else DURATION.set(old);
        }
    }

    private BoundWeaponScope() {}
}
