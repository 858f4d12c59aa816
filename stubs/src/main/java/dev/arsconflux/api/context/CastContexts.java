// Replaces the dev.arsconflux.api library's CastContexts (a working stand-in): binds contexts to Ars casts and scopes them per thread.
package dev.arsconflux.api.context;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public final class CastContexts {
    private static final Map<SpellContext, CastContext> BOUND = Collections.synchronizedMap(new WeakHashMap<>());
    private static final ThreadLocal<Deque<CastContext>> STACK = ThreadLocal.withInitial(ArrayDeque::new);

    /** Later {@code CastContext.of(ars, ...)} calls start from this context. */
    public static void bind(SpellContext ars, CastContext context) {
        if (ars == null) return;
        if (context == null) BOUND.remove(ars);
        else BOUND.put(ars, context);
    }

    static CastContext bound(SpellContext ars) {
        return ars == null ? null : BOUND.get(ars);
    }

    /** The innermost scoped context on this thread, or null outside every scope. */
    public static CastContext current() {
        return STACK.get().peek();
    }

    /** Runs the action with {@code context} as current, restoring the previous one afterwards. */
    public static <T> T scoped(CastContext context, Supplier<T> action) {
        if (context == null) return action.get();
        Deque<CastContext> stack = STACK.get();
        stack.push(context);
        try {
            return action.get();
        } finally {
            stack.pop();
            if (stack.isEmpty()) STACK.remove();
        }
    }

    private CastContexts() {
    }
}
