/*
 * Drives one Apprentice Codex projectile, either a lightning arrow or a sky-edge sword, as a cast
 * execution. The constructor picks the entity, and start sets its owner, damage and velocity,
 * binds the spell damage context and the session, then either spawns it or hands it to an
 * ArsTrajectory. withTrajectory must run before start for the carrier path; a null motion selects
 * the native path in start, tick, incomingDirection and close alike. In carrier mode, tick turns
 * each tick's displacement into the arrow's flight state, and close clears the session and
 * releases the trajectory or discards the entity.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeLightningArrowAccess;
import dev.brirarex.mixin.ApprenticeSkyEdgeAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.lightningarrow.LightningArrowEntity;
import jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class LightningProjectileExecution implements CastExecution {
    private final Projectile projectile;
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;
    /**
     * Position recorded after start and after each moving arrow tick, so the next tick can measure
     * its displacement.
     */
    private Vec3 previous;
    /**
     * Location of the hit that stopped the arrow; it is set only inside the trajectory hit
     * callback.
     */
    private Vec3 stoppedAt;
    /**
     * Running path length of the arrow, passed to the flight state on each tick.
     */
    private double distance;

    public LightningProjectileExecution(ServerLevel world, boolean lightningArrow) {
        projectile = lightningArrow ? new LightningArrowEntity(EntityRegistry.LIGHTNING_ARROW.get(), world)
                : new SkyEdgeProjectileEntity(EntityRegistry.SKY_EDGE_PROJECTILE.get(), world);
    }

    /** Attaches a carrier whose trajectory then drives the projectile. */
    @Override public CastExecution withTrajectory(EntityProjectileSpell carrier) {
        this.carrier = carrier;
        motion = new ArsTrajectory(projectile, carrier);
        return this;
    }

    public EntityProjectileSpell trajectory() { return carrier; }

    @Override public boolean start(CastSession s) {
        AbstractSpell spell = SpellRegistry.getSpell(s.plan().spellId());
        int level = s.plan().spellLevel();
        CastAim aim = s.aim();
        // An aim direction whose squared length is at most 1e-8 falls back to the executor's view
        // direction, so launch never gets a zero vector.
        Vec3 direction = aim.direction().lengthSqr() > 1.0E-8 ? aim.direction()
                : ExecutionAnchor.viewDirection(s.executor());
        if (projectile instanceof LightningArrowEntity arrow) {
            arrow.launch(s.damageOwner(), aim.origin(), direction, 64.0,
                    ((ApprenticeLightningArrowAccess) spell).briraRex$damage(level, s.caster()));
            // Without a carrier, the arrow's own speed carries the plan's multiplier; with one,
            // the trajectory moves it, so no scaling is applied.
            if (motion == null) {
                ((LightningArrowState) arrow).briraRex$scaleSpeed(
                        s.plan().modifiers().speedMultiplier());
            }
        } else {
            SkyEdgeProjectileEntity sword = (SkyEdgeProjectileEntity) projectile;
            sword.setOwner(s.damageOwner());
            sword.setPos(aim.origin());
            sword.setDamage(((ApprenticeSkyEdgeAccess) spell).briraRex$damage(level, s.caster()));
            // Sword speed is 2.45 times the multiplier, for example 4.9 at a multiplier of 2.0, in
            // both modes.
            sword.setProjectileVelocity(direction,
                    2.45D * s.plan().modifiers().speedMultiplier());
            // No standby delay: the sword flies at once.
            sword.setStandbyTicks(0);
        }
        NativeSpellDamage.bind(projectile, s.context());
        LightningProjectileState state = (LightningProjectileState) projectile;
        state.briraRex$session(s);
        // Native mode: the entity runs its own logic, and the result is whether the world accepted
        // it.
        if (motion == null) {
            return s.world().addFreshEntity(projectile);
        }
        // The first callback marks the entity as ars-driven. Hits run inside s.activate and are
        // forwarded only while the arrow is not yet stopped; if that hit stops it, its location is
        // kept and the ars-driven flag is released.
        boolean accepted = motion.start(s.world(),
                () -> state.briraRex$arsDriven(true),
                hit -> s.activate(() -> {
                    if (!stopped()) {
                        state.briraRex$hit(hit);
                    }
                    if (stopped()) {
                        stoppedAt = hit.getLocation();
                        state.briraRex$arsDriven(false);
                    }
                    return true;
                }));
        previous = projectile.position();
        return accepted;
    }

    private boolean stopped() {
        // A sky-edge sword never counts as stopped.
        return projectile instanceof LightningArrowEntity arrow && arrow.stopped();
    }

    @Override public boolean tick(CastSession s) {
        // In native mode, or once the arrow has stopped, the session lasts until the entity is
        // removed.
        if (motion == null || stopped()) return projectile.isRemoved();
        boolean ended = motion.tick(s.world());
        // Swords need no flight bookkeeping and end when the trajectory ends.
        if (!(projectile instanceof LightningArrowEntity)) {
            return ended;
        }
        if (stopped()) {
            // Freeze at the blocking impact so later ticks render this pose.
            projectile.setPos(stoppedAt);
            projectile.setDeltaMovement(Vec3.ZERO);
            // The last stretch up to the stop point still counts toward distance; if it has no
            // length, the arrow keeps its current flight direction.
            Vec3 tail = stoppedAt.subtract(previous);
            double tailDistance = tail.length();
            distance += tailDistance;
            Vec3 direction = tailDistance > 1.0E-8D ? tail.scale(1.0D / tailDistance)
                    : ((LightningArrowEntity) projectile).flight().direction();
            ((LightningArrowState) projectile).briraRex$flight(stoppedAt, direction,
                    Math.max(0.05D, tailDistance), distance);
            // Returns false so the frozen arrow stays alive; later ticks take the early return
            // above.
            return false;
        }
        Vec3 position = projectile.position();
        Vec3 delta = position.subtract(previous);
        double moved = delta.length();
        distance += moved;
        Vec3 fallback = s.aim().direction();
        if (fallback.lengthSqr() < 1.0E-8D) {
            fallback = ExecutionAnchor.viewDirection(s.executor());
        }
        // The segment length is floored at 0.05, so a tick that moved 0.02 reports 0.05 and one
        // that moved 1.5 reports 1.5.
        Vec3 direction = moved > 1.0E-8D ? delta.scale(1.0D / moved) : fallback;
        ((LightningArrowState) projectile).briraRex$flight(position, direction,
                Math.max(0.05D, moved), distance);
        previous = position;
        return ended;
    }

    @Override public Vec3 incomingDirection() {
        // Native mode reports the entity's velocity; carrier mode asks the trajectory.
        return motion == null ? projectile.getDeltaMovement()
                : motion.incomingDirection();
    }

    @Override public void close(CastSession s, CastSession.EndReason reason) {
        ((LightningProjectileState) projectile).briraRex$session(null);
        if (motion != null) {
            motion.close();
        } else {
            projectile.discard();
        }
    }
}
