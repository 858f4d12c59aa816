// Stand-in for Iron's FieryDaggerEntity as the game runs it: the stand-in in stubs/ with the project's
// FieryDaggerFlightMixin (and the NativeProjectileHitAccess invoker on Projectile) woven in, as the mixin runtime
// does; it shadows that stand-in on the test classpath because the mod creates the dagger itself (DaggerFlight,
// AbilityPayloads), so no test subclass can stand in for it.
package io.redspace.ironsspellbooks.entity.spells.fiery_dagger;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.execution.ExecutionSession;
import dev.brirarex.ability.DaggerFlight;
import dev.brirarex.ability.DaggerState;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;
import dev.brirarex.mixin.NativeProjectileHitAccess;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile that waits delay ticks in place, then flies, homing on a live target. Each tick it
 * traces its step for block and entity hits. On impact it hurts living entities around the hit
 * point. On the server, onHit hands originalOnHit to DaggerFlight.impact as a callback. The
 * briraRex$ fields hold per-dagger session, trajectory and driven flag for the interfaces it
 * implements.
 */
public class FieryDaggerEntity extends Projectile implements DaggerState, NativeCastCarrier, NativeProjectileHitAccess {
    public static final EntityType<FieryDaggerEntity> TYPE = new EntityType<>("irons_spellbooks:fiery_dagger", 0.5F, 0.5F);
    public static final Holder<DamageType> FIRE_MAGIC = Holder.direct(new DamageType("irons_spellbooks.fire_magic"));
    /** Ticks a dagger flies after its delay before it falls apart. */
    public static final int FLIGHT_TICKS = 200;
    /** Daggers in a zone made by {@link #createDaggerZone}. */
    public static final int ZONE_DAGGERS = 6;

    /** Ticks to wait in place before flying. */
    public int delay;
    /**
     * Each dagger made by createDaggerZone takes these values from the dagger that made it.
     */
    private float damage = 5;
    private float explosionRadius = 2;
    private Entity target;
    /**
     * Counts only flying ticks, never delay ticks; reaching FLIGHT_TICKS discards the dagger.
     */
    private int flightTicks;
    // FieryDaggerFlightMixin
    private ExecutionSession<FieryDaggerEntity> briraRex$abilitySession;
    private EntityProjectileSpell briraRex$trajectory;
    private CastSession briraRex$session;
    private boolean briraRex$driven;

    public FieryDaggerEntity(Level level) {
        super(TYPE, level);
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getExplosionRadius() {
        return explosionRadius;
    }

    public void setExplosionRadius(float explosionRadius) {
        this.explosionRadius = explosionRadius;
    }

    public Entity getTarget() {
        return target;
    }

    public void setTarget(Entity target) {
        this.target = target;
    }

    // FieryDaggerFlightMixin.briraRex$speed modifies the return value
    public float getSpeed() {
        // Blocks per tick; a persisted scale of 2.0 gives 2.5.
        float speed = 1.25F;
        return getPersistentData().contains("irons_nouveau_speed_scale")
                ? (float) (speed * getPersistentData().getDouble("irons_nouveau_speed_scale")) : speed;
    }

    /** Spawns a ring of daggers above the point, each aimed at it and released one after another. */
    public void createDaggerZone(Vec3 center) {
        for (int i = 0; i < ZONE_DAGGERS; i++) {
            // Six daggers sit 60 degrees apart on a circle of explosionRadius, 3 blocks up; with
            // radius 2, dagger 0 is at center plus (2, 3, 0).
            double angle = 2 * Math.PI * i / ZONE_DAGGERS;
            Vec3 pos = center.add(Math.cos(angle) * explosionRadius, 3, Math.sin(angle) * explosionRadius);
            FieryDaggerEntity dagger = new FieryDaggerEntity(level());
            dagger.setOwner(getOwner());
            dagger.setDamage(damage);
            dagger.setExplosionRadius(explosionRadius);
            dagger.setPos(pos);
            // Velocity uses this dagger's speed scale, because the new dagger has no persisted
            // data yet.
            dagger.setDeltaMovement(center.subtract(pos).normalize().scale(getSpeed()));
            // Releases are 4 ticks apart: delay, delay + 4, up to delay + 20.
            dagger.delay = delay + 4 * i;
            level().addFreshEntity(dagger);
        }
    }

    @Override
    public void tick() {
        // While waiting, only baseTick runs: no move, no hit test, no flight count.
        if (delay > 0) {
            delay--;
            baseTick();
            return;
        }
        // Re-aims every tick at the target's box center; a null or dead target leaves the last
        // velocity in place.
        if (target != null && target.isAlive())
            setDeltaMovement(target.getBoundingBox().getCenter().subtract(position()).normalize().scale(getSpeed()));
        Vec3 from = position();
        Vec3 to = from.add(getDeltaMovement());
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // The entity search stops at the block hit, so entities behind a wall are skipped.
        Vec3 limit = hit.getType() == HitResult.Type.MISS ? to : hit.getLocation();
        // Candidates come from the step's box grown by 1. Each hit box, grown by 0.3, is clipped
        // against the segment. A point closer than the current hit replaces it, so the nearest
        // entity wins.
        for (Entity entity : level().getEntities(this, new AABB(from, limit).inflate(1), this::canHitEntity)) {
            Optional<Vec3> point = entity.getBoundingBox().inflate(0.3).clip(from, limit);
            if (point.isPresent() && (hit.getType() == HitResult.Type.MISS
                    || from.distanceToSqr(point.get()) < from.distanceToSqr(hit.getLocation())))
                hit = new EntityHitResult(entity, point.get());
        }
        baseTick();
        if (hit.getType() != HitResult.Type.MISS) {
            // The dagger moves to the impact point before onHit runs.
            setPos(hit.getLocation());
            onHit(hit);
            return;
        }
        setPos(to);
        if (++flightTicks >= FLIGHT_TICKS) discard();
    }

    /** Explodes: every living entity within the explosion radius, except the owner, takes the damage. */
    // FieryDaggerFlightMixin.briraRex$hit wraps the stand-in's onHit
    @Override
    protected void onHit(HitResult result) {
        // On the client, DaggerFlight.impact is skipped; originalOnHit then only discards.
        if (level().isClientSide()) {
            originalOnHit(result);
            return;
        }
        // DaggerFlight.impact gets originalOnHit as a callback and does not run it directly here.
        DaggerFlight.impact(this, result, () -> originalOnHit(result));
    }

    private void originalOnHit(HitResult result) {
        if (!level().isClientSide()) {
            Vec3 center = result.getLocation();
            DamageSource source = new DamageSource(FIRE_MAGIC, this, getOwner());
            // The cube search is narrowed by a center-distance sphere test: with radius 2, a
            // center 1.5 away gives 2.25 ≤ 4, so that entity is hurt. A directly hit entity is
            // hurt even outside the sphere.
            for (Entity entity : level().getEntities(this, new AABB(center, center).inflate(explosionRadius),
                    e -> e instanceof LivingEntity && e.isAlive() && e != getOwner())) {
                if (entity.getBoundingBox().getCenter().distanceToSqr(center) <= explosionRadius * explosionRadius
                        || result instanceof EntityHitResult direct && direct.getEntity() == entity)
                    entity.hurt(source, damage);
            }
        }
        // Runs on both sides, after any damage.
        discard();
    }

    // FieryDaggerFlightMixin: DaggerState and NativeCastCarrier
    @Override
    public ExecutionSession<FieryDaggerEntity> briraRex$abilitySession() {
        return briraRex$abilitySession;
    }

    @Override
    public void briraRex$abilitySession(ExecutionSession<FieryDaggerEntity> session) {
        briraRex$abilitySession = session;
    }

    @Override
    public EntityProjectileSpell briraRex$trajectory() {
        return briraRex$trajectory;
    }

    @Override
    public void briraRex$trajectory(EntityProjectileSpell trajectory) {
        briraRex$trajectory = trajectory;
    }

    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession session) {
        briraRex$session = session;
    }

    @Override
    public boolean briraRex$arsDriven() {
        return briraRex$driven;
    }

    @Override
    public void briraRex$arsDriven(boolean driven) {
        briraRex$driven = driven;
    }

    /**
     * Returns the same field as briraRex$trajectory().
     */
    @Override
    public EntityProjectileSpell confluxTrajectory() {
        return briraRex$trajectory;
    }

    // NativeProjectileHitAccess, the invoker woven into Projectile
    @Override
    public void briraRex$hit(HitResult hit) {
        // Goes through onHit, so on the server these hits also reach DaggerFlight.impact.
        onHit(hit);
    }
}
