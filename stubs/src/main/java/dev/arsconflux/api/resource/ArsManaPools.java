// Replaces the dev.arsconflux.api library's ArsManaPools (a working stand-in): accounts over an entity's Ars mana.
package dev.arsconflux.api.resource;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Ars mana lives in the owner's persistent data: "arsconflux_ars_mana" (current, full when absent)
 * and "arsconflux_ars_max_mana" (max, 100 when absent). Only players have an Ars pool, and only while
 * their max is above 0: a player without Ars mana pays from another pool.
 */
public final class ArsManaPools {
    public static final String KIND = "ars_nouveau:mana";
    static final String CURRENT = "arsconflux_ars_mana";
    static final String MAX = "arsconflux_ars_max_mana";
    static final double DEFAULT_MAX = 100;

    public static ResourceAccount of(LivingEntity entity) {
        return entity instanceof Player && max(entity) > 0 ? new Pool(entity) : null;
    }

    /** Adds mana to the entity's Ars pool, up to its maximum. */
    public static void restore(LivingEntity entity, float amount) {
        if (!(entity instanceof Player) || !(amount > 0)) return;
        set(entity, Math.min(max(entity), current(entity) + amount));
    }

    static double max(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        double max = data.contains(MAX) ? data.getDouble(MAX) : DEFAULT_MAX;
        return Math.max(0, max);
    }

    static double current(LivingEntity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.contains(CURRENT) ? Math.max(0, data.getDouble(CURRENT)) : max(entity);
    }

    static void set(LivingEntity entity, double value) {
        entity.getPersistentData().putDouble(CURRENT, Math.max(0, value));
    }

    private static final class Pool extends ResourceAccount {
        private final LivingEntity owner;

        Pool(LivingEntity owner) {
            this.owner = owner;
        }

        @Override
        public Object reservationKey() {
            return new ResourcePoolKey(owner, KIND);
        }

        @Override
        public boolean free() {
            return owner instanceof Player player && player.isCreative();
        }

        @Override
        public boolean canSpend(int amount) {
            return amount <= 0 || current(owner) >= amount;
        }

        @Override
        public void spend(int amount) {
            if (amount > 0) set(owner, current(owner) - amount);
        }
    }

    private ArsManaPools() {
    }
}
