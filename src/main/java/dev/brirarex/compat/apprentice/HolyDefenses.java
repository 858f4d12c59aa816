/*
 * Keeps a static registry of live defenses keyed by actor, with one slot per kind.
 * HolyDefenseExecution.start fills a slot, and close or weaponRemoved clears it. Lookups filter
 * entries by present or active. facing prefers the defense whose scope is currently running.
 */
package dev.brirarex.compat.apprentice;

import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.minecraft.world.entity.LivingEntity;

/** Tracks live defenses per actor, at most one of each kind. */
public final class HolyDefenses {
    /**
     * Keyed by entity identity rather than equals. An inner map is dropped once it empties.
     */
    private static final Map<LivingEntity, EnumMap<HolyDefenseAdapter.Kind, HolyDefenseExecution>>
            ACTIVE = new IdentityHashMap<>();

    public static HolyDefenseExecution get(
            LivingEntity actor, HolyDefenseAdapter.Kind kind) {
        var entries = ACTIVE.get(actor);
        var value = entries == null ? null : entries.get(kind);
        // Entries that are registered but no longer present read as null here.
        return value != null && value.present() ? value : null;
    }

    public static boolean occupied(LivingEntity actor, HolyDefenseAdapter.Kind kind) {
        var entries = ACTIVE.get(actor);
        // Checks registration only, so a phalanx waiting on its thrust still blocks a new defense
        // of that kind.
        return entries != null && entries.containsKey(kind);
    }

    static void put(HolyDefenseExecution value) {
        ACTIVE.computeIfAbsent(
                        value.actor(), e -> new EnumMap<>(HolyDefenseAdapter.Kind.class))
                .put(value.kind(), value);
    }

    static void remove(HolyDefenseExecution value) {
        var entries = ACTIVE.get(value.actor());
        if (entries == null) return;
        // Removes only when the slot still holds this exact value, so an older defense cannot
        // evict its replacement.
        entries.remove(value.kind(), value);
        if (entries.isEmpty()) ACTIVE.remove(value.actor());
    }

    public static HolyDefenseExecution current() {
        return ApprenticeChannelScope.current() instanceof HolyDefenseExecution value
                ? value
                : null;
    }

    /**
     * Falls back to the first active entry in Kind declaration order, which is EnumMap iteration
     * order.
     */
    public static HolyDefenseExecution facing(LivingEntity actor) {
        HolyDefenseExecution current = current();
        if (current != null && current.actor() == actor) return current;
        var entries = ACTIVE.get(actor);
        return entries == null
                ? null
                : entries.values().stream()
                        .filter(HolyDefenseExecution::active)
                        .findFirst()
                        .orElse(null);
    }

    public static boolean scoped(LivingEntity actor, BooleanSupplier action) {
        HolyDefenseExecution value = facing(actor);
        // With no defense facing the actor, the action runs unwrapped.
        return value == null ? action.getAsBoolean() : value.scoped(action);
    }

    private HolyDefenses() {}
}
