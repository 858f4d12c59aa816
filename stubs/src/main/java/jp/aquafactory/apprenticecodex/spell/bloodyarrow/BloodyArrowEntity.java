// Stand-in for Apprentice's Codex BloodyArrowEntity: a blood arrow that hurts what it hits and heals its shooter by a share of that.
package jp.aquafactory.apprenticecodex.spell.bloodyarrow;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class BloodyArrowEntity extends SpellProjectileEntity {
    private int orbCount;
    private float healing;

    public BloodyArrowEntity(EntityType<? extends BloodyArrowEntity> type, Level level) {
        super(type, level);
    }

    /** Owner, start point, direction, damage, blood orbs it leaves and the healing each orb gives. */
    public void launch(Entity owner, Vec3 origin, Vec3 direction, float damage, int orbCount, float healing) {
        setOwner(owner);
        setPos(origin);
        this.damage = damage;
        this.orbCount = orbCount;
        this.healing = healing;
        setProjectileVelocity(direction, 2.0);
    }

    public int getOrbCount() {
        return orbCount;
    }

    public float getHealing() {
        return healing;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        if (strike(result.getEntity(), damage) && getOwner() instanceof LivingEntity shooter) shooter.heal(healing * orbCount);
        discard();
    }
}
