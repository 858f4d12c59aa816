// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.SummonManager: which entity summoned which.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Two static maps, summon to owner and owner to summons, stay in step; setOwner first detaches the
 * summon from any earlier owner.
 */
public final class SummonManager {
    private SummonManager() {
    }

    private static final Map<UUID, Set<UUID>> SUMMONS = new HashMap<>();
    private static final Map<UUID, UUID> OWNERS = new HashMap<>();

    /** The ids of the entities this owner has summoned. */
    public static synchronized Set<UUID> getSummons(LivingEntity owner) {
        Set<UUID> summons = SUMMONS.get(owner.getUUID());
        return summons == null ? Set.of() : Set.copyOf(summons);
    }

    public static synchronized void setOwner(Entity summon, LivingEntity owner) {
        removeSummon(summon);
        OWNERS.put(summon.getUUID(), owner.getUUID());
        SUMMONS.computeIfAbsent(owner.getUUID(), id -> new LinkedHashSet<>()).add(summon.getUUID());
    }

    /** The owner's id, or null. */
    public static synchronized UUID getOwner(Entity summon) {
        return OWNERS.get(summon.getUUID());
    }

    public static synchronized void removeSummon(Entity summon) {
        UUID owner = OWNERS.remove(summon.getUUID());
        if (owner == null) return;
        Set<UUID> summons = SUMMONS.get(owner);
        if (summons != null) {
            summons.remove(summon.getUUID());
            if (summons.isEmpty()) SUMMONS.remove(owner);
        }
    }
}
