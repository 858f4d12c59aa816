// Stand-in for Apprentice's Codex DualAcrobatSmgEntity: a pair of summoned SMGs that fire along their look every 4 ticks.
package jp.aquafactory.apprenticecodex.spell.dualacrobat;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DualAcrobatSmgEntity extends SummonWeaponEntity {
    private float range = 16.0F;

    public DualAcrobatSmgEntity(EntityType<? extends DualAcrobatSmgEntity> type, Level level) {
        super(type, level);
    }

    public DualAcrobatSmgEntity(EntityType<? extends DualAcrobatSmgEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setRange(float range) {
        this.range = range;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && !isRemoved() && tickCount % 4 == 0) fireShot(server, getLookAngle(), range, damage);
    }
}
