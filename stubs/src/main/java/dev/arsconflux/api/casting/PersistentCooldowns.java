// Replaces the dev.arsconflux.api library's PersistentCooldowns (a working stand-in): cooldowns kept in an entity's saved data.
package dev.arsconflux.api.casting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/** Each namespace keeps entry -> expiry game time in the compound {@code key} of the entity's persistent data. */
public final class PersistentCooldowns {
    private static final Map<ResourceLocation, Namespace> NAMESPACES = new ConcurrentHashMap<>();

    public static Namespace register(ResourceLocation id, String key) {
        return NAMESPACES.computeIfAbsent(id, unused -> new Namespace(key));
    }

    public static final class Namespace {
        private final String key;

        private Namespace(String key) {
            this.key = key;
        }

        /** Ticks left on the entry, 0 when none. */
        public long remaining(LivingEntity actor, String entry) {
            if (actor == null || actor.level() == null) return 0;
            CompoundTag data = actor.getPersistentData();
            if (!data.contains(key)) return 0;
            CompoundTag store = data.getCompound(key);
            if (!store.contains(entry)) return 0;
            return Math.max(0, store.getLong(entry) - actor.level().getGameTime());
        }

        /** Adds {@code ticks} to what is left (starting now when nothing is). */
        public void extend(LivingEntity actor, String entry, long ticks) {
            if (actor == null || actor.level() == null || ticks <= 0) return;
            long now = actor.level().getGameTime();
            CompoundTag data = actor.getPersistentData();
            CompoundTag store = data.contains(key) ? data.getCompound(key) : new CompoundTag();
            long start = store.contains(entry) ? Math.max(now, store.getLong(entry)) : now;
            store.putLong(entry, start + ticks);
            for (String old : store.getAllKeys().toArray(String[]::new))
                if (store.getLong(old) <= now) store.remove(old);
            data.put(key, store);
        }
    }

    private PersistentCooldowns() {
    }
}
