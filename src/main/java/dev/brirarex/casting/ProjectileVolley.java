/*
 * Forwards the begin, split-count and finish calls for a resolver's projectile volley unchanged to
 * VolleyBudget, giving this package one local entry point.
 */
package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;

import dev.arsconflux.api.projectile.VolleyBudget;

/** Thin delegate to the shared {@link VolleyBudget} for a resolver's projectile volley. */
public final class ProjectileVolley {
    private ProjectileVolley() {}

    public static void begin(SpellResolver resolver) {
        VolleyBudget.begin(resolver);
    }

    /**
     * The result is exactly what VolleyBudget.splits returns, with no clamping added here.
     */
    public static int splits(SpellStats stats, int requested) {
        return VolleyBudget.splits(stats, requested);
    }

    public static void finish(SpellResolver resolver) {
        VolleyBudget.finish(resolver);
    }
}
