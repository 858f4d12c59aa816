// Stand-in for Apprentice's Codex FlySwatterLauncherEntity: a summoned launcher that locks onto targets within its radius and fires a missile at each.
package jp.aquafactory.apprenticecodex.spell.flyswatter;

import java.util.ArrayList;
import java.util.List;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FlySwatterLauncherEntity extends SummonWeaponEntity {
    private float radius = 16.0F;
    private final List<Entity> lockOnTargets = new ArrayList<>();

    public FlySwatterLauncherEntity(EntityType<? extends FlySwatterLauncherEntity> type, Level level) {
        super(type, level);
    }

    public FlySwatterLauncherEntity(EntityType<? extends FlySwatterLauncherEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void addLockOnTarget(Entity target) {
        if (target != null && !lockOnTargets.contains(target)) lockOnTargets.add(target);
    }

    public List<Entity> getLockOnTargets() {
        return List.copyOf(lockOnTargets);
    }

    /** Fires one missile at each locked target still alive within the radius; returns the targets hurt. */
    public int startFiring(ServerLevel level, LivingEntity shooter) {
        int hits = 0;
        for (Entity target : lockOnTargets) {
            if (!target.isAlive() || target.distanceToSqr(this) > (double) radius * radius) continue;
            countAttack();
            if (strike(level, target, damage)) hits++;
        }
        lockOnTargets.clear();
        return hits;
    }
}
