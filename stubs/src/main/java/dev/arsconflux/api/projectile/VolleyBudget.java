// Replaces the dev.arsconflux.api library's VolleyBudget (a working stand-in): how many split projectiles one volley may add.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.api.spell.SpellResolver;
import com.hollingsworth.arsnouveau.api.spell.SpellStats;
import com.hollingsworth.arsnouveau.common.spell.augment.AugmentSplit;

import dev.arsconflux.api.glyph.AugmentEquivalence;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * A volley's budget is its Split-equivalent count. Inside begin/finish every request draws on that one
 * budget, so several forms in one volley never add more projectiles than the Splits allow.
 */
public final class VolleyBudget {
    private static final class Volley {
        final SpellResolver resolver;
        int remaining = -1;

        Volley(SpellResolver resolver) {
            this.resolver = resolver;
        }
    }

    private static final ThreadLocal<Deque<Volley>> OPEN = ThreadLocal.withInitial(ArrayDeque::new);

    public static void begin(SpellResolver resolver) {
        OPEN.get().push(new Volley(resolver));
    }

    /** Extra projectiles granted for {@code requested}: never negative, never beyond the remaining budget. */
    public static int splits(SpellStats stats, int requested) {
        int budget = stats == null ? 0 : (int) Math.round(AugmentEquivalence.sum(stats.getAugments(), AugmentSplit.INSTANCE));
        budget = Math.max(0, budget);
        Volley volley = OPEN.get().peek();
        if (volley == null) return Math.max(0, Math.min(requested, budget));
        if (volley.remaining < 0) volley.remaining = budget;
        int granted = Math.max(0, Math.min(requested, volley.remaining));
        volley.remaining -= granted;
        return granted;
    }

    /** Closes the resolver's volley (and any left open inside it). */
    public static void finish(SpellResolver resolver) {
        Deque<Volley> open = OPEN.get();
        if (open.stream().noneMatch(volley -> volley.resolver == resolver)) return;
        while (!open.isEmpty() && open.pop().resolver != resolver) {
        }
        if (open.isEmpty()) OPEN.remove();
    }

    private VolleyBudget() {
    }
}
