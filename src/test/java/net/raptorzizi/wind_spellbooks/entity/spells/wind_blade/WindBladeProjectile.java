// Stand-in for the Wind mod's WindBladeProjectile as the game runs it: the stand-in in stubs/ with the project's
// WindBladeStateMixin and WindBladeBehaviorMixin woven in, as the mixin runtime does; it shadows that stand-in on the test
// classpath because the mod creates the blade itself (WindBladeExecution), so no test subclass can stand in for it.
package net.raptorzizi.wind_spellbooks.entity.spells.wind_blade;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.wind.WindBladeExecution;
import dev.brirarex.compat.wind.WindBladeState;
import dev.brirarex.compat.wind.WindBladeVisual;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies by its motion and hurts each living entity that comes within radius of its box, at most
 * once per entity. The synced driven flag and the attached CastSession choose how each tick runs.
 */
public class WindBladeProjectile extends Projectile implements WindBladeState {
    private static final EntityType<WindBladeProjectile> TYPE = new EntityType<>("wind_spellbooks:wind_blade", 1F, 0.25F);
    private static final Holder<DamageType> WIND = Holder.direct(new DamageType("wind_spellbooks.wind_blade"));
    /**
     * Measured against tickCount at the end of originalTick, so a blade with no session is removed
     * on its 60th tick, after that tick's damage.
     */
    private static final int LIFETIME = 60;
    // WindBladeStateMixin
    private static final EntityDataAccessor<Boolean> briraRex$driven =
            SynchedEntityData.defineId(WindBladeProjectile.class, EntityDataSerializers.BOOLEAN);

    /**
     * UUIDs of entities already handled by damageEntity. They are recorded before the hit is
     * tried, so an entity whose hit is refused is skipped later too.
     */
    private final Set<UUID> victims = new HashSet<>();
    private float damage;
    /**
     * Extra reach added on every side of the bounding box when searching for victims.
     */
    private float radius = 1F;
    private CastSession briraRex$session;

    public WindBladeProjectile(Level level, LivingEntity owner) {
        super(TYPE, level);
        setOwner(owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(briraRex$driven, false);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    public void shoot(Vec3 motion) {
        // Speed is the vector's length and inaccuracy is zero, so a motion of (0, 3, 4) shoots at
        // speed 5 along that direction.
        shoot(motion.x, motion.y, motion.z, (float) motion.length(), 0F);
    }

    public void spawnParticles() {
    }

    // WindBladeBehaviorMixin.briraRex$motion wraps the stand-in's tick
    @Override
    public void tick() {
        // The driven flag is checked first, so a driven blade only updates its visual and never
        // moves or deals damage here, even if it has a session.
        if (briraRex$arsDriven()) {
            WindBladeVisual.tick(this);
            return;
        }
        CastSession session = briraRex$session();
        if (session == null) {
            originalTick();
            return;
        }
        // The session runs the usual tick as its action; when activate returns false, the blade is
        // removed.
        if (!session.activate(() -> {
            originalTick();
            return true;
        })) discard();
    }

    private void originalTick() {
        // The base tick runs on both sides, but the return below keeps victim search and damage on
        // the server.
        super.tick();
        if (level().isClientSide()) return;
        Entity owner = getOwner();
        // Skips the owner, dead entities and entities already in victims.
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(radius),
                e -> e instanceof LivingEntity && e != owner && e.isAlive() && !victims.contains(e.getUUID())))
            damageEntity(entity);
        if (tickCount >= LIFETIME) discard();
    }

    private void damageEntity(Entity entity) {
        victims.add(entity.getUUID());
        // The blade is the direct source and its owner is the causing entity.
        briraRex$hit(entity, damage, new DamageSource(WIND, this, getOwner()));
    }

    // WindBladeBehaviorMixin.briraRex$hit wraps DamageSources.applyDamage in damageEntity
    private boolean briraRex$hit(Entity target, float amount, DamageSource source) {
        CastSession session = briraRex$session();
        // With a session, the hit is dropped when the session is not permitted or the target is
        // the caster's ally. Without a session, every target is hit.
        if (session != null && (!session.permitted() || Allies.areAllies(session.caster(), target))) return false;
        boolean accepted = DamageSources.applyDamage(target, amount, source);
        // The session hears of the impact only when the damage was accepted.
        if (accepted && session != null) session.impact(new EntityHitResult(target, position()));
        return accepted;
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Removed before the session's impact runs, so the block hit always ends the blade.
        discard();
        // WindBladeBehaviorMixin.briraRex$blockHit at TAIL
        CastSession session = briraRex$session();
        if (session != null) session.impact(result);
    }

    // WindBladeBehaviorMixin: the @Invoker of damageEntity and the carrier's trajectory
    @Override
    public void briraRex$damage(Entity entity) {
        // Goes through damageEntity, so the once-per-victim rule and the session checks still
        // apply.
        damageEntity(entity);
    }

    @Override
    public EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        // Null when there is no session or its execution is not a WindBladeExecution.
        return session != null && session.execution() instanceof WindBladeExecution execution ? execution.trajectory() : null;
    }

    // WindBladeStateMixin
    @Override
    public CastSession briraRex$session() {
        return briraRex$session;
    }

    @Override
    public void briraRex$session(CastSession value) {
        briraRex$session = value;
    }

    @Override
    public boolean briraRex$arsDriven() {
        return getEntityData().get(briraRex$driven);
    }

    @Override
    public void briraRex$arsDriven(boolean value) {
        getEntityData().set(briraRex$driven, value);
    }
}
