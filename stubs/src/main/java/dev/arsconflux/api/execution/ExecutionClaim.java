// Replaces the dev.arsconflux.api library's ExecutionClaim (a working stand-in): exclusive use of an entity by one cast.
package dev.arsconflux.api.execution;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * A channel claim (the entity channels the cast) or an action claim (the cast drives the entity's pose or
 * attacks). One holder per entity and kind: a newer claim preempts the older holder.
 */
public record ExecutionClaim(LivingEntity entity, Kind kind) {
    public enum Kind {
        CHANNEL, ACTION
    }

    private record Holder(Object owner, Runnable preempted) {
    }

    private static final Map<LivingEntity, Map<Kind, Holder>> HOLDERS = Collections.synchronizedMap(new WeakHashMap<>());

    public static ExecutionClaim channel(LivingEntity entity) {
        return new ExecutionClaim(entity, Kind.CHANNEL);
    }

    public static ExecutionClaim action(LivingEntity entity) {
        return new ExecutionClaim(entity, Kind.ACTION);
    }

    /** Takes the claim for {@code owner}; a different previous holder is told through its preempt callback. */
    public void acquire(Object owner, Runnable preempted) {
        if (entity == null || owner == null) return;
        Holder previous;
        synchronized (HOLDERS) {
            previous = HOLDERS.computeIfAbsent(entity, key -> new EnumMap<>(Kind.class))
                    .put(kind, new Holder(owner, preempted));
        }
        if (previous != null && previous.owner() != owner && previous.preempted() != null) previous.preempted().run();
    }

    /** Drops every claim {@code owner} holds. */
    public static void release(Object owner) {
        synchronized (HOLDERS) {
            HOLDERS.values().forEach(held -> held.values().removeIf(holder -> holder.owner() == owner));
            HOLDERS.values().removeIf(Map::isEmpty);
        }
    }
}
