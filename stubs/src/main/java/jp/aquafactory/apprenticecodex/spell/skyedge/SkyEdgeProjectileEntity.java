// Stand-in for Apprentice's Codex SkyEdgeProjectileEntity: a summoned sword that hovers for its standby ticks, then flies and strikes the first thing it hits.
package jp.aquafactory.apprenticecodex.spell.skyedge;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SkyEdgeProjectileEntity extends SpellProjectileEntity {
    private static final int LIFETIME = 100;

    private int standbyTicks;
    private Vec3 heldVelocity = Vec3.ZERO;

    public SkyEdgeProjectileEntity(EntityType<? extends SkyEdgeProjectileEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public SkyEdgeProjectileEntity(EntityType<? extends SkyEdgeProjectileEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
        setNoGravity(true);
    }

    /** Holds the sword still for ticks before it flies with the velocity it was given. */
    public void setStandbyTicks(int ticks) {
        if (ticks > 0 && standbyTicks <= 0) {
            heldVelocity = getDeltaMovement();
            setDeltaMovement(Vec3.ZERO);
        }
        this.standbyTicks = ticks;
    }

    @Override
    public void tick() {
        if (standbyTicks > 0) {
            baseTick();
            if (--standbyTicks == 0) setDeltaMovement(heldVelocity);
            return;
        }
        super.tick();
        if (tickCount >= LIFETIME) discard();
    }
}
