// Stand-in for Apprentice's Codex BulletStreamMinigunEntity: a summoned minigun that, after spinning up, fires along its look every other tick.
package jp.aquafactory.apprenticecodex.spell.bulletstream;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class BulletStreamMinigunEntity extends SummonWeaponEntity {
    private int spellLevel;
    private float range = 32.0F;
    private int spinUpDelayTick = 40;

    public BulletStreamMinigunEntity(EntityType<? extends BulletStreamMinigunEntity> type, Level level) {
        super(type, level);
    }

    public BulletStreamMinigunEntity(EntityType<? extends BulletStreamMinigunEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setSpellLevel(int spellLevel) {
        this.spellLevel = spellLevel;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public void setRange(float range) {
        this.range = range;
    }

    public void setSpinUpDelayTick(int ticks) {
        this.spinUpDelayTick = ticks;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && !isRemoved() && tickCount > spinUpDelayTick && tickCount % 2 == 0)
            fireShot(server, getLookAngle(), range, damage);
    }
}
