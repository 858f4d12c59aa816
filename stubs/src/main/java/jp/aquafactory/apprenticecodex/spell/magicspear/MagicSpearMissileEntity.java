// Stand-in for Apprentice's Codex MagicSpearMissileEntity: a missile that curves out sideways, homes on its target and bursts on impact.
package jp.aquafactory.apprenticecodex.spell.magicspear;

import java.util.UUID;
import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class MagicSpearMissileEntity extends SpellProjectileEntity {
    private static final double SPEED = 1.4;
    private static final double BURST_RADIUS = 2.0;

    private UUID targetId;
    private int burstTicks = -1;

    public MagicSpearMissileEntity(EntityType<? extends MagicSpearMissileEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Damage, flight direction, the side it first swings out to, and the target it homes on (may be null). */
    public void setup(float damage, Vec3 direction, Vec3 side, Entity target) {
        setDamage(damage);
        this.targetId = target == null ? null : target.getUUID();
        setProjectileVelocity(direction.normalize().add(side.normalize().scale(0.5)).normalize(), SPEED);
    }

    public boolean isBursting() {
        return burstTicks >= 0;
    }

    private void updateHoming() {
        if (targetId == null || !(level() instanceof ServerLevel server)) return;
        Entity target = server.getEntity(targetId);
        if (target == null || !target.isAlive()) {
            targetId = null;
            return;
        }
        Vec3 toTarget = target.getBoundingBox().getCenter().subtract(position());
        if (toTarget.lengthSqr() < 1.0E-6) return;
        Vec3 heading = toTarget.length() < 3.0 ? toTarget.normalize()
                : getDeltaMovement().normalize().lerp(toTarget.normalize(), 0.4).normalize();
        setDeltaMovement(heading.scale(SPEED));
        ProjectileUtil.rotateTowardsMovement(this, 1.0F);
    }

    @Override
    public void tick() {
        if (isBursting()) {
            baseTick();
            if (++burstTicks >= 5) discard();
            return;
        }
        if (!level().isClientSide()) updateHoming();
        super.tick();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        burst();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        burst();
    }

    /** Hurts every valid combat target within the burst radius once, then lingers a few ticks. */
    private void burst() {
        if (isBursting()) return;
        burstTicks = 0;
        setDeltaMovement(Vec3.ZERO);
        Entity attacker = getOwner() == null ? this : getOwner();
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(BURST_RADIUS),
                e -> CombatTools.isValidCombatTarget(e, attacker))) {
            strike(target, damage);
        }
    }
}
