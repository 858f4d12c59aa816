// Stand-in for Apprentice's Codex LunarAimArrowEntity: a moon arrow that homes on its target and bursts on impact, hurting all within its radius.
package jp.aquafactory.apprenticecodex.spell.lunaraim;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class LunarAimArrowEntity extends SpellProjectileEntity {
    private float burstRadius = 2.5F;
    private Entity target;
    private int burstTicks = -1;

    public LunarAimArrowEntity(EntityType<? extends LunarAimArrowEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Owner, start, direction, damage, burst radius and the target it homes on (may be null). */
    public void launch(LivingEntity owner, Vec3 origin, Vec3 direction, float damage, float burstRadius, Entity target) {
        setOwner(owner);
        setPos(origin);
        this.damage = damage;
        this.burstRadius = burstRadius;
        this.target = target;
        setProjectileVelocity(direction, 1.2);
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isBursting() {
        return burstTicks >= 0;
    }

    @Override
    public void tick() {
        if (isBursting()) {
            baseTick();
            if (++burstTicks >= 5) discard();
            return;
        }
        if (target != null && target.isAlive() && tickCount > 5) {
            Vec3 toTarget = target.getBoundingBox().getCenter().subtract(position());
            Vec3 motion = getDeltaMovement();
            // Within 3 blocks it heads straight at the target, so it cannot circle it.
            Vec3 heading = toTarget.length() < 3.0 ? toTarget.normalize() : motion.normalize().lerp(toTarget.normalize(), 0.4).normalize();
            if (toTarget.lengthSqr() > 1.0E-6) setDeltaMovement(heading.scale(Math.max(1.2, motion.length())));
        }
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

    private void burst() {
        if (isBursting()) return;
        burstTicks = 0;
        setDeltaMovement(Vec3.ZERO);
        Entity attacker = getOwner() == null ? this : getOwner();
        for (LivingEntity hit : level().getEntitiesOfClass(LivingEntity.class, new AABB(position(), position()).inflate(burstRadius),
                e -> CombatTools.isValidCombatTarget(e, attacker))) {
            strike(hit, damage);
        }
    }
}
