// Stand-in for Apprentice's Codex TiroVolleyMusketEntity: a summoned musket of Tiro Volley that fires one shot at the nearest enemy, then is let go.
package jp.aquafactory.apprenticecodex.spell.tirovolley;

import java.util.Comparator;
import java.util.List;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class TiroVolleyMusketEntity extends SummonWeaponEntity {
    /** Ticks between the musket appearing and its shot. */
    private static final int AIM_TICKS = 5;
    private static final double RANGE = 24.0;

    public TiroVolleyMusketEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || isRemoved() || tickCount < AIM_TICKS) return;
        List<LivingEntity> targets = targetsAround(RANGE);
        if (!targets.isEmpty()) {
            LivingEntity target = targets.stream().min(Comparator.comparingDouble(this::distanceToSqr)).get();
            fireShot(server, target.getBoundingBox().getCenter().subtract(getEyePosition()), RANGE, damage);
        }
        releaseWeapon();
    }
}
