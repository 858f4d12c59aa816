/*
 * Runs a cast that flies either a lunar-aim arrow or an inscribed ice dagger, chosen when the
 * execution is built. start sets up the projectile from the session's plan, binds the spell damage
 * and links the projectile back to the session. Without a trajectory the projectile goes straight
 * into the level. Otherwise an ArsTrajectory moves it and sends each hit through the session. tick
 * either advances the trajectory or waits for the entity to be removed, and close unlinks the
 * session and then closes the trajectory or discards the projectile. withTrajectory has to be
 * called before start for the carrier path to be taken.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeInscribeIceAccess;
import dev.brirarex.mixin.ApprenticeLunarAimAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIce;
import jp.aquafactory.apprenticecodex.spell.inscribeice.InscribeIceDaggerEntity;
import jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAimArrowEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

public final class IceProjectileExecution implements CastExecution {
    private final Projectile projectile;
    /**
     * Stays null until withTrajectory is called, and null selects the plain-entity path in start,
     * tick, incomingDirection and close.
     */
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;
    /**
     * Set only when a hit makes the arrow burst; while it is null, tick holds the arrow at its
     * current position instead.
     */
    private Vec3 burstPoint;

    /**
     * When lunar is true an arrow is built, otherwise a dagger; either one is created for the
     * given level but not yet added to it.
     */
    public IceProjectileExecution(ServerLevel world, boolean lunar) {
        projectile = lunar
                ? new LunarAimArrowEntity(EntityRegistry.LUNAR_AIM_ARROW.get(), world)
                : new InscribeIceDaggerEntity(EntityRegistry.INSCRIBE_ICE_DAGGER.get(), world);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell value) {
        // The carrier is kept so that IceProjectileState.confluxTrajectory can hand it out through
        // trajectory().
        this.carrier = value;
        this.motion = new ArsTrajectory(projectile, value);
        return this;
    }

    public EntityProjectileSpell trajectory() { return carrier; }

    @Override
    public boolean start(CastSession session) {
        // The casts to accessor interfaces below assume that the registered spell matches the
        // projectile kind.
        AbstractSpell spell = SpellRegistry.getSpell(session.plan().spellId());
        int level = session.plan().spellLevel();
        if (projectile instanceof LunarAimArrowEntity arrow) {
            // A combat target is looked for along the executor's look and handed to the arrow at
            // launch.
            Entity target =
                    CombatTools.findLookCombatTarget(session.executor(), 128.0, 1.0);
            arrow.launch(
                    session.damageOwner(),
                    session.aim().origin(),
                    session.aim().direction(),
                    ((ApprenticeLunarAimAccess) spell).briraRex$damage(level, session.caster()),
                    (float) (2.5 + AugmentScaling.radius(session.plan().modifiers().aoe())),
                    target);
            // Scaling after launch multiplies whatever velocity launch set; a multiplier of 1.5
            // makes it half again as fast.
            arrow.setDeltaMovement(arrow
                    .getDeltaMovement()
                    .scale(session.plan().modifiers().speedMultiplier()));
        } else {
            InscribeIceDaggerEntity dagger = (InscribeIceDaggerEntity) projectile;
            dagger.setOwner(session.damageOwner());
            dagger.setPos(session.aim().origin());
            dagger.setDamage(
                    ((ApprenticeInscribeIceAccess) spell).briraRex$damage(level, session.caster()));
            dagger.setBurstDamage(
                    ((InscribeIce) spell).getBurstDamage(level, session.caster()));
            // The base speed is 1.68 times the speed multiplier, so a multiplier of 0.5 gives
            // 0.84.
            dagger.setProjectileVelocity(
                    session.aim().direction(),
                    1.68 * session.plan().modifiers().speedMultiplier());
        }
        // Binds the session's damage context and lets the projectile reach this session through
        // IceProjectileState.
        NativeSpellDamage.bind(projectile, session.context());
        IceProjectileState state = (IceProjectileState) projectile;
        state.briraRex$session(session);
        // With no carrier the projectile enters the level and moves by itself, and the result is
        // whether it was added.
        if (motion == null) return session.world().addFreshEntity(projectile);
        // The first callback marks the projectile as carrier-driven, and each hit the trajectory
        // reports is wrapped in session.activate.
        return motion.start(
                session.world(),
                () -> state.briraRex$arsDriven(true),
                hit ->
                session.activate(
                () -> {
                    // Only a projectile that isn't already bursting handles the hit; handling it
                    // may start the arrow's burst, which the next check then sees.
                    if (!bursting()) state.briraRex$hit(hit);
                    if (bursting()) {
                        // Once the lunar arrow bursts, remember where, stop the carrier driving it and
                        // put it in the level, where it ticks until the burst ends.
                        burstPoint = hit.getLocation();
                        state.briraRex$arsDriven(false);
                        // The projectile is added only when no entity with its UUID is in the
                        // level, so repeated bursting hits don't add it twice.
                        if (session.world().getEntity(projectile.getUUID()) == null) session.world().addFreshEntity(projectile);
                    }
                    return true;
                }));
    }

    /**
     * Only the lunar arrow can burst, so a dagger always gives false.
     */
    private boolean bursting() {
        return projectile instanceof LunarAimArrowEntity arrow && arrow.isBursting();
    }

    @Override
    public boolean tick(CastSession session) {
        // A projectile in the level ticks by itself, and the execution ends once the entity is
        // removed.
        if (bursting() || motion == null) return projectile.isRemoved();
        // The trajectory's done flag is returned only if the arrow didn't start bursting during
        // this tick.
        boolean done = motion.tick(session.world());
        if (bursting()) {
            // Hold the bursting arrow still at the impact point.
            projectile.setPos(burstPoint == null ? projectile.position() : burstPoint);
            projectile.setDeltaMovement(Vec3.ZERO);
            return false;
        }
        // Turns the projectile to face along its velocity while the carrier moves it.
        ProjectileUtil.rotateTowardsMovement(projectile, 1.0F);
        return done;
    }

    @Override
    public Vec3 incomingDirection() {
        // Without a carrier the projectile's own velocity is the incoming direction; otherwise the
        // trajectory's direction is used.
        return motion == null ? projectile.getDeltaMovement() : motion.incomingDirection();
    }

    @Override
    public void close(CastSession session, CastSession.EndReason reason) {
        ((IceProjectileState) projectile).briraRex$session(null);
        // Only the path without a carrier discards the projectile directly.
        if (motion != null) motion.close();
        else projectile.discard();
    }
}
