package dev.brirarex.bridge;

/** Shared sizing for native spells that act on the world around a hit. */
public final class WorldSpellAdapters {

    private WorldSpellAdapters() {
    }

    /** The native radius widened by the AOE augments, as AugmentScaling scales them. */
    public static double radius(Resolution ctx, double nativeRadius) {
        return nativeRadius + AugmentScaling.radius(ctx.stats().getAoeMultiplier());
    }
}
