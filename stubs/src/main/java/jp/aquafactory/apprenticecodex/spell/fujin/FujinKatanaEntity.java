// Stand-in for Apprentice's Codex FujinKatanaEntity: a summoned katana whose slashes fly as wind out to its projectile range.
package jp.aquafactory.apprenticecodex.spell.fujin;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FujinKatanaEntity extends SummonWeaponEntity {
    private float projectileRange = 10.0F;

    public FujinKatanaEntity(EntityType<? extends FujinKatanaEntity> type, Level level) {
        super(type, level);
    }

    public FujinKatanaEntity(EntityType<? extends FujinKatanaEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setProjectileRange(float range) {
        this.projectileRange = range;
    }

    public float getProjectileRange() {
        return projectileRange;
    }

    /** A wind slash along the look: the first target within the projectile range takes the damage. */
    @Override
    public int slash(ServerLevel level) {
        return fireShot(level, getLookAngle(), projectileRange, damage).hitEntity() != null ? 1 : 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && !isRemoved() && tickCount % 10 == 0) slash(server);
    }
}
