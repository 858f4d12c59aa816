package dev.brirarex.casting;

import net.minecraft.world.phys.HitResult;

/**
 * A deferred continuation that runs when a projectile reports impact.
 */
@FunctionalInterface
public interface ImpactContinuation {
    /**
     * Run the deferred continuation with the impact result.
     */
    void resolve(HitResult impact);

    /**
     * Release the continuation without invoking [#resolve]. Does nothing by default.
     */
    default void close() {}
}
