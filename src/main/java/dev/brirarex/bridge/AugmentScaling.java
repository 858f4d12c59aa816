/*
 * Maps augment multipliers to clamped scalars: a duration multiplier of 2 gives 1 + 0.5 × 2 = 2.0.
 */
package dev.brirarex.bridge;

import net.minecraft.util.Mth;

public final class AugmentScaling {

    private AugmentScaling() {
    }

    public static double duration(double durationMultiplier) {
        return boundedScalar(1.0D + 0.5D * durationMultiplier, 0.1D, 8.0D);
    }

    public static double radius(double aoeMultiplier) {
        return boundedScalar(2.0D * aoeMultiplier, 0.0D, 8.0D);
    }

    /**
     * NaN or infinite input falls to min, such as 0.1 for duration.
     */
    private static double boundedScalar(double value, double min, double max) {
        return Double.isFinite(value) ? Mth.clamp(value, min, max) : min;
    }
}
