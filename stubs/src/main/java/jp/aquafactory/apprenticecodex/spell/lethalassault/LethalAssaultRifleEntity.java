// Stand-in for Apprentice's Codex LethalAssaultRifleEntity: a summoned assault rifle that, once started, fires along its look every 3 ticks.
package jp.aquafactory.apprenticecodex.spell.lethalassault;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LethalAssaultRifleEntity extends SummonWeaponEntity {
    private boolean firing;

    public LethalAssaultRifleEntity(EntityType<? extends LethalAssaultRifleEntity> type, Level level) {
        super(type, level);
    }

    public LethalAssaultRifleEntity(EntityType<? extends LethalAssaultRifleEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Starts firing with this damage per shot. */
    public void startFiring(float damage) {
        this.damage = damage;
        this.firing = true;
    }

    public boolean isFiring() {
        return firing;
    }

    @Override
    public void tick() {
        super.tick();
        if (firing && level() instanceof ServerLevel server && !isRemoved() && tickCount % 3 == 0)
            fireShot(server, getLookAngle(), 32.0, damage);
    }
}
