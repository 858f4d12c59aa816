// Stand-in for Apprentice's Codex SacredArrowEntity: a holy arrow that homes on its target, pierces (each pierce scales its damage) and lives for its duration.
package jp.aquafactory.apprenticecodex.spell.sacredarrow;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class SacredArrowEntity extends SpellProjectileEntity {
    private static final double SPEED = 1.6;

    private UUID targetId;
    private float penetrateDamageMultiplier = 1.0F;
    private int lifetime = 100;
    private final Set<Integer> hitIds = new HashSet<>();

    public SacredArrowEntity(EntityType<? extends SacredArrowEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** A target the arrow may chase: alive, present and a valid combat target of the owner. */
    public static boolean isLiveTarget(LivingEntity target, Entity owner) {
        return target != null && target.isAlive() && !target.isRemoved() && target != owner
                && CombatTools.isValidCombatTarget(target, owner);
    }

    /** Sets the arrow off from origin along direction; it chases target (may be null) for up to duration ticks. */
    public void launch(Entity owner, Vec3 origin, Vec3 direction, float damage, float penetrateDamageMultiplier, int duration,
                       LivingEntity target) {
        setOwner(owner);
        setPos(origin);
        setOldPosAndRot();
        setDamage(damage);
        this.penetrateDamageMultiplier = penetrateDamageMultiplier;
        this.lifetime = duration;
        this.targetId = target == null ? null : target.getUUID();
        setProjectileVelocity(direction.normalize(), SPEED);
    }

    /** Whether the arrow currently chases a target. */
    public boolean isChasing() {
        return targetId != null;
    }

    private void updateHoming() {
        if (targetId == null || !(level() instanceof ServerLevel server)) return;
        if (!(server.getEntity(targetId) instanceof LivingEntity target) || !isLiveTarget(target, getOwner())) {
            targetId = null;
            return;
        }
        Vec3 toTarget = target.getBoundingBox().getCenter().subtract(position());
        if (toTarget.lengthSqr() < 1.0E-6) return;
        double speed = Math.max(SPEED, getDeltaMovement().length());
        Vec3 heading = toTarget.length() < 3.0 ? toTarget.normalize()
                : getDeltaMovement().normalize().lerp(toTarget.normalize(), 0.5).normalize();
        setDeltaMovement(heading.scale(speed));
        ProjectileUtil.rotateTowardsMovement(this, 1.0F);
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        return super.canHitEntity(target) && !hitIds.contains(target.getId());
    }

    /** Pierces: the target is hurt once, the damage shrinks by the multiplier and the arrow flies on. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = CombatTools.resolutePartEntity(result.getEntity());
        if (!hitIds.add(target.getId())) return;
        if (strike(target, damage)) damage *= penetrateDamageMultiplier;
        if (targetId != null && targetId.equals(target.getUUID())) targetId = null;
    }

    @Override
    public void tick() {
        if (!level().isClientSide()) updateHoming();
        super.tick();
        if (tickCount >= lifetime) discard();
    }
}
