// Stand-in for Apprentice's Codex IlluminateStellarStarEntity: a star that drifts out, then homes on its fallback target (or flies on) and hurts what it hits.
package jp.aquafactory.apprenticecodex.spell.illuminatestellar;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class IlluminateStellarStarEntity extends SpellProjectileEntity {
    private static final int DRIFT_TICKS = 10;
    private Entity fallbackTarget;

    public IlluminateStellarStarEntity(EntityType<? extends IlluminateStellarStarEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
        this.maxRange = 64.0;
    }

    public IlluminateStellarStarEntity(EntityType<? extends IlluminateStellarStarEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        setOwner(owner);
    }

    /** The box a star spawned at position takes. */
    public AABB makeSpawnCheckAabb(Vec3 position) {
        double half = getBbWidth() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half, position.x + half, position.y + getBbHeight(), position.z + half);
    }

    /** Drifts slowly along direction before homing. */
    public void setDriftProfile(Vec3 direction) {
        setProjectileVelocity(direction, 0.3);
    }

    public void setFallbackTarget(Entity target) {
        this.fallbackTarget = target;
    }

    public Entity getFallbackTarget() {
        return fallbackTarget;
    }

    @Override
    public void tick() {
        if (tickCount >= DRIFT_TICKS && fallbackTarget != null && fallbackTarget.isAlive()) {
            Vec3 toTarget = fallbackTarget.getBoundingBox().getCenter().subtract(position());
            if (toTarget.lengthSqr() > 1.0E-6) setDeltaMovement(toTarget.normalize().scale(1.2));
        }
        super.tick();
    }
}
