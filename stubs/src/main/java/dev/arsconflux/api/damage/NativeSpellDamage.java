// Replaces the dev.arsconflux.api library's NativeSpellDamage (a working stand-in): attributes native spell damage to a cast.
package dev.arsconflux.api.damage;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;

/**
 * Entities spawned by a cast are bound to its context and schools, so their later damage is credited to
 * the cast; {@link #during} runs native code with a context and schools in scope.
 */
public final class NativeSpellDamage {
    record Binding(CastContext context, SchoolWeights schools) {
    }

    private static final Map<Entity, Binding> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    public static void bind(Entity entity, CastContext context) {
        bind(entity, context, SchoolDamage.current());
    }

    public static void bind(Entity entity, CastContext context, SchoolWeights schools) {
        if (entity == null) return;
        if (context == null) BOUND.remove(entity);
        else BOUND.put(entity, new Binding(context, schools == null ? SchoolWeights.EMPTY : schools));
    }

    /** The context bound to the entity, or null. */
    public static CastContext context(Entity entity) {
        Binding binding = entity == null ? null : BOUND.get(entity);
        return binding == null ? null : binding.context();
    }

    static Binding binding(Entity entity) {
        return entity == null ? null : BOUND.get(entity);
    }

    public static <T> T during(CastContext context, Supplier<T> action) {
        return during(context, SchoolDamage.current(), action);
    }

    /** Runs the action with the context current and the schools in scope. */
    public static <T> T during(CastContext context, SchoolWeights schools, Supplier<T> action) {
        return CastContexts.scoped(context, () -> SchoolDamage.during(schools, action));
    }

    private NativeSpellDamage() {
    }
}
