// Stand-in for Apprentice's Codex CommenceFireRifleEntity: a summoned rifle that aims a reticle and fires single heavy shots, double on head shots.
package jp.aquafactory.apprenticecodex.spell.commencefire;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CommenceFireRifleEntity extends SummonWeaponEntity {
    public enum HitTypes { BLOCK, ENTITY, MISS }

    private int lifetime = 200;
    private int reticleStep;
    private int reticleSteps;
    private Vec3 reticlePosition;
    private HitTypes lastHit;

    public CommenceFireRifleEntity(EntityType<? extends CommenceFireRifleEntity> type, Level level) {
        super(type, level);
    }

    public CommenceFireRifleEntity(EntityType<? extends CommenceFireRifleEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Damage per shot and how many ticks the rifle stays. */
    public void setDamage(float damage, int lifetime) {
        this.damage = damage;
        this.lifetime = lifetime;
    }

    public int getLifetime() {
        return lifetime;
    }

    /** The reticle closing in on position: step of steps. */
    public void setCastingReticleEffect(int step, int steps, Vec3 position) {
        this.reticleStep = step;
        this.reticleSteps = steps;
        this.reticlePosition = position;
    }

    public Vec3 getReticlePosition() {
        return reticlePosition;
    }

    public float getReticleProgress() {
        return reticleSteps <= 0 ? 0.0F : (float) reticleStep / reticleSteps;
    }

    /** Hurts target with the shot's damage, doubled on a head shot; returns whether it was hurt. */
    public boolean damageTarget(Entity target, boolean headShot, ServerLevel level) {
        return strike(level, target, headShot ? damage * 2.0F : damage);
    }

    /** Records a shot at position that hit a block, an entity or nothing, and turns the rifle toward it. */
    public void fire(Vec3 position, ServerLevel level, HitTypes hit, boolean headShot) {
        countAttack();
        lastHit = hit;
        Vec3 aim = position.subtract(getEyePosition());
        if (aim.lengthSqr() > 1.0E-6) {
            setYRot((float) Math.toDegrees(Math.atan2(-aim.x, aim.z)));
            setXRot((float) -Math.toDegrees(Math.atan2(aim.y, aim.horizontalDistance())));
        }
        reticlePosition = null;
    }

    public HitTypes getLastHit() {
        return lastHit;
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved() && tickCount >= lifetime) releaseWeapon();
    }
}
