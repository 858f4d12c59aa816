// Stand-in for Apprentice's Codex BreachingEnemyShotgunEntity: a summoned shotgun that fires one spread of pellets.
package jp.aquafactory.apprenticecodex.spell.breachingenemy;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class BreachingEnemyShotgunEntity extends SummonWeaponEntity {
    private float range = 8.0F;
    private int count = 12;
    private boolean prepared;

    public BreachingEnemyShotgunEntity(EntityType<? extends BreachingEnemyShotgunEntity> type, Level level) {
        super(type, level);
    }

    public BreachingEnemyShotgunEntity(EntityType<? extends BreachingEnemyShotgunEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void prepareForFire() {
        prepared = true;
    }

    /** Fires count pellets in a cone along the look, each taking an equal share of the damage; returns the pellets that hit. */
    public int fire(ServerLevel level) {
        if (!prepared) return 0;
        prepared = false;
        int hits = 0;
        float pellet = count <= 0 ? 0.0F : damage / count;
        for (int i = 0; i < count; i++) {
            Vec3 dir = getLookAngle().add((random.nextDouble() - 0.5) * 0.3, (random.nextDouble() - 0.5) * 0.3,
                    (random.nextDouble() - 0.5) * 0.3);
            if (fireShot(level, dir, range, pellet).hitEntity() != null) hits++;
        }
        return hits;
    }
}
