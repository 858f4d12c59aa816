// Stand-in for Apprentice's Codex MysticShieldDefenseEvent: spawns an entity's mystic shield and keeps the damage the shield has stored per entity.
package jp.aquafactory.apprenticecodex.spell.mysticshield;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public final class MysticShieldDefenseEvent {
    private static final Map<UUID, Float> STORED_DAMAGE = new ConcurrentHashMap<>();

    private MysticShieldDefenseEvent() {
    }

    /** Replaces the entity's shield with a new one in front of it; false when the level refuses the entity. */
    public static boolean spawnShieldEntity(ServerLevel level, LivingEntity owner) {
        for (MysticShieldShieldEntity old : level.getEntitiesOfClass(MysticShieldShieldEntity.class,
                owner.getBoundingBox().inflate(8.0), shield -> shield.getOwner() == owner)) {
            old.discard();
        }
        MysticShieldShieldEntity shield = new MysticShieldShieldEntity(EntityRegistry.MYSTIC_SHIELD_SHIELD.get(), level);
        shield.setOwner(owner);
        shield.setOldPosAndRot();
        return level.addFreshEntity(shield);
    }

    /** Adds damage the owner's shield absorbed. */
    static void storeDamage(LivingEntity owner, float amount) {
        STORED_DAMAGE.merge(owner.getUUID(), amount, Float::sum);
    }

    public static float getStoredDamage(LivingEntity owner) {
        return STORED_DAMAGE.getOrDefault(owner.getUUID(), 0.0F);
    }

    /** Forgets the damage the entity's shield has absorbed. */
    public static void resetStoredDamage(LivingEntity owner) {
        STORED_DAMAGE.remove(owner.getUUID());
    }
}
