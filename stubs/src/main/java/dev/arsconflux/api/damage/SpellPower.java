// Replaces the dev.arsconflux.api library's SpellPower (a working stand-in): the power profile native spell entities act with.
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
import net.minecraft.world.entity.LivingEntity;

public final class SpellPower {
    /** Whose power (caster), acting through whom (executor), credited to whom (damage owner), in which schools. */
    public record Profile(CastContext context, SchoolWeights schools) {
        public LivingEntity caster() {
            return context == null ? null : context.caster();
        }

        public LivingEntity executor() {
            return context == null ? null : context.executor();
        }

        /** The living damage owner, else the caster. */
        public LivingEntity damageOwner() {
            if (context == null) return null;
            return context.damageOwner() instanceof LivingEntity owner ? owner : context.caster();
        }
    }

    private static final Map<Entity, Profile> BOUND = Collections.synchronizedMap(new WeakHashMap<>());

    public static void bind(Entity entity, Profile profile) {
        if (entity == null) return;
        if (profile == null) BOUND.remove(entity);
        else BOUND.put(entity, profile);
    }

    /** The profile bound to the entity; else one built from its damage binding; else null. */
    public static Profile profile(Entity entity) {
        if (entity == null) return null;
        Profile profile = BOUND.get(entity);
        if (profile != null) return profile;
        NativeSpellDamage.Binding binding = NativeSpellDamage.binding(entity);
        return binding == null ? null : new Profile(binding.context(), binding.schools());
    }

    /** Runs the action with the profile in scope (its context current, its schools active). */
    public static <T> T scoped(Profile profile, Supplier<T> action) {
        if (profile == null) return action.get();
        return CastContexts.scoped(profile.context(), () -> SchoolDamage.during(profile.schools(), action));
    }

    public static <T> T during(CastContext context, SchoolWeights schools, Supplier<T> action) {
        return scoped(new Profile(context, schools), action);
    }

    /** Runs one tick of a bound entity inside its profile; unbound entities tick plainly. */
    public static <T> T tick(Entity entity, Supplier<T> action) {
        return scoped(profile(entity), action);
    }

    private SpellPower() {
    }
}
