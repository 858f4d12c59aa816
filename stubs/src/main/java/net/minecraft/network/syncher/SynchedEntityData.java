// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's synced values by accessor.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final Map<Class<?>, AtomicInteger> NEXT_IDS = new HashMap<>();
    private final Object owner;
    private final Map<Integer, Object> values;
    private boolean dirty;

    private SynchedEntityData(Object owner, Map<Integer, Object> values) {
        this.owner = owner;
        this.values = values;
    }

    /** A new accessor id for the class; ids of a class and its subclasses do not collide in practice here. */
    public static <T> EntityDataAccessor<T> defineId(Class<?> clazz, EntityDataSerializer<T> serializer) {
        int id;
        synchronized (NEXT_IDS) {
            Class<?> top = clazz;
            // Each exact class gets its own counter, starting at 1000 times the number of classes
            // seen so far: the first class gets 1000, 1001 and so on, the second gets 2000. The
            // game numbers a subclass's ids after its superclass's and rejects ids above 254.
            id = NEXT_IDS.computeIfAbsent(top, c -> new AtomicInteger(1000 * (NEXT_IDS.size() + 1))).getAndIncrement();
        }
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id()))
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + owner);
        return (T) values.get(accessor.id());
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id()))
            throw new IllegalArgumentException("Unknown data accessor " + accessor.id() + " for " + owner);
        Object old = values.put(accessor.id(), value);
        if (!java.util.Objects.equals(old, value)) dirty = true;
    }

    public static class Builder {
        private final Object owner;
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object owner) {
            this.owner = owner;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            values.put(accessor.id(), value);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(owner, values);
        }
    }
}
