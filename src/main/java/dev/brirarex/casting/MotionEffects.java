package dev.brirarex.casting;

import dev.arsconflux.api.context.CastContext;
import dev.brirarex.bridge.Resolution;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Ties a lasting movement effect that a bridged cast applied to an actor back to that cast, so its
 * later effect ticks act in the cast's context. A binding is keyed by actor and by the cast's spell
 * id (which is the effect's id for the effects bound here) and lapses once the effect has not
 * ticked for its grace ticks.
 */
public final class MotionEffects {
    private static final Map<LivingEntity, Map<ResourceLocation, Binding>> BINDINGS = new WeakHashMap<>();
    private static final ThreadLocal<Binding> CURRENT = new ThreadLocal<>();

    private MotionEffects() {}

    /** What an effect tick runs under: the cast frame, and the native power and amplifier it was given. */
    public static final class Binding {
        private final CastContext context;
        private final float power;
        private final int amplifier;
        private final int grace;
        private long expires;

        Binding(CastContext context, float power, int amplifier, int grace, long expires) {
            this.context = context;
            this.power = power;
            this.amplifier = amplifier;
            this.grace = grace;
            this.expires = expires;
        }

        public CastContext context() {
            return context;
        }

        public float power() {
            return power;
        }

        public int amplifier() {
            return amplifier;
        }
    }

    /** Binds the actor's effect of the resolution's spell to the resolution for the next ticks. */
    public static void bind(Resolution ctx, LivingEntity actor, int ticks, float power, int amplifier) {
        long now = actor.level().getGameTime();
        int grace = Math.max(1, ticks);
        synchronized (BINDINGS) {
            BINDINGS.computeIfAbsent(actor, key -> new HashMap<>()).put(ctx.definition().spellId(),
                    new Binding(ctx.context(), power, amplifier, grace, now + grace));
        }
    }

    /** The binding of the effect tick running on this thread, or null. */
    public static Binding current() {
        return CURRENT.get();
    }

    /**
     * Runs one tick of the actor's effect with its live binding current (none when unbound or
     * lapsed). A live binding is extended by its grace ticks; a lapsed one is dropped.
     */
    public static <T> T tick(LivingEntity actor, ResourceLocation effectId, Supplier<T> action) {
        Binding binding = live(actor, effectId);
        Binding previous = CURRENT.get();
        CURRENT.set(binding);
        try {
            return action.get();
        } finally {
            if (previous == null) CURRENT.remove(); else CURRENT.set(previous);
        }
    }

    private static Binding live(LivingEntity actor, ResourceLocation effectId) {
        long now = actor.level().getGameTime();
        synchronized (BINDINGS) {
            Map<ResourceLocation, Binding> bindings = BINDINGS.get(actor);
            if (bindings == null) return null;
            Binding binding = bindings.get(effectId);
            if (binding == null) return null;
            if (now >= binding.expires || !actor.isAlive()) {
                bindings.remove(effectId);
                if (bindings.isEmpty()) BINDINGS.remove(actor);
                return null;
            }
            binding.expires = now + binding.grace;
            return binding;
        }
    }
}
