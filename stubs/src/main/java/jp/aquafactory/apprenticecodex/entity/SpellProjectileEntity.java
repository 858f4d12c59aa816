// Stand-in for the projectile behaviour Apprentice's Codex spell projectiles share: flies by its motion, hits the first entity or block on its path, deals its damage.
package jp.aquafactory.apprenticecodex.entity;

import java.util.Optional;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SpellProjectileEntity extends Projectile {
    protected float damage;
    protected double maxRange = 128.0;
    protected double gravity;
    protected Vec3 origin;
    private int hitCount;

    public SpellProjectileEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public SpellProjectileEntity(EntityType<? extends Projectile> type, Level level, LivingEntity owner) {
        this(type, level);
        setOwner(owner);
        if (owner != null) {
            setPos(owner.getEyePosition().subtract(0.0, 0.1, 0.0));
            setYRot(owner.getYRot());
            setXRot(owner.getXRot());
        }
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getDamage() {
        return damage;
    }

    /** Entities this projectile has damaged so far. */
    public int getHitCount() {
        return hitCount;
    }

    /** Sets the motion to direction times speed and faces it. */
    public void setProjectileVelocity(Vec3 direction, double speed) {
        shoot(direction.x, direction.y, direction.z, (float) speed, 0.0F);
    }

    public void setProjectileVelocity(Vec3 velocity) {
        setProjectileVelocity(velocity, velocity.length());
    }

    @Override
    public void tick() {
        baseTick();
        if (origin == null) origin = position();
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = findHit(from, to);
        if (hit != null) {
            setPos(hit.getLocation());
            onHit(hit);
        } else {
            setPos(to);
        }
        if (!isNoGravity() && gravity > 0) setDeltaMovement(getDeltaMovement().add(0.0, -gravity, 0.0));
        if (!isRemoved() && origin.distanceToSqr(position()) > maxRange * maxRange) discard();
    }

    /** The nearest entity this projectile can hit between from and to, else the block there, else null. */
    protected HitResult findHit(Vec3 from, Vec3 to) {
        if (from.distanceToSqr(to) < 1.0E-12) return null;
        BlockHitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        Vec3 end = block != null && block.getType() == HitResult.Type.BLOCK ? block.getLocation() : to;
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        AABB sweep = getBoundingBox().expandTowards(end.subtract(from)).inflate(1.0);
        for (Entity candidate : level().getEntities(this, sweep, this::canHitEntity)) {
            AABB box = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> at = box.contains(from) ? Optional.of(from) : box.clip(from, end);
            if (at.isPresent() && from.distanceToSqr(at.get()) < bestDist) {
                bestDist = from.distanceToSqr(at.get());
                best = candidate;
                bestAt = at.get();
            }
        }
        if (best != null) return new EntityHitResult(best, bestAt);
        return block != null && block.getType() == HitResult.Type.BLOCK ? block : null;
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        Entity owner = getOwner();
        return target != this && target != owner && target instanceof LivingEntity
                && CombatTools.isValidCombatTarget(target, owner == null ? this : owner);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        strike(result.getEntity(), damage);
        discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        discard();
    }

    /** Deals amount to target from this projectile and its owner; returns whether it was hurt. */
    protected boolean strike(Entity target, float amount) {
        boolean hurt = CombatTools.applyDamage(target, amount,
                CombatTools.getDamageSource(level(), this, getOwner(), DamageTypes.SPELL), null, CombatTools.KnockbackTypes.DEFAULT);
        if (hurt) hitCount++;
        return hurt;
    }
}
