/*
 * Runs one native cast of a fire projectile, which either flies on its own or is steered by an Ars
 * projectile carrier. withTrajectory must come before start, so that start launches through
 * ArsTrajectory instead of adding the entity to the level. start sets owner, position and spell
 * stats, and links the damage context and session to the projectile. Carrier hits are forwarded
 * until the projectile starts bursting, after which it ticks on its own, pinned at the burst
 * point. close clears the session link and disposes through whichever path owns the projectile.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeFireSmashAccess;
import dev.brirarex.mixin.ApprenticeFireSpearAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmashShellEntity;
import jp.aquafactory.apprenticecodex.spell.magicspear.MagicSpearMissileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

public final class FireProjectileExecution implements CastExecution {
    private final Projectile projectile;
    /**
     * Null until withTrajectory is called; while null, the projectile is added to the level and
     * moves itself.
     */
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;
    /**
     * Position where a carrier hit started the burst; tick pins the projectile there.
     */
    private Vec3 burstPoint;

    public FireProjectileExecution(ServerLevel world, boolean spear) {
        this.projectile = spear
                ? new MagicSpearMissileEntity(
                        EntityRegistry.MAGIC_SPEAR_MISSILE.get(), world)
                : new ArtisanSmashShellEntity(
                        EntityRegistry.ARTISAN_SMASH_SHELL.get(), world);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell carrier) {
        this.carrier = carrier;
        this.motion = new ArsTrajectory(projectile, carrier);
        return this;
    }

    /** The Ars projectile carrier driving this cast, or null when the
     *  projectile flies on its own. */
    public EntityProjectileSpell trajectory() { return carrier; }

    @Override
    public boolean start(CastSession session) {
        AbstractSpell spell = SpellRegistry.getSpell(session.plan().spellId());
        int level = session.plan().spellLevel();
        CastAim aim = session.aim();
        projectile.setOwner(session.damageOwner());
        projectile.setPos(aim.origin());
        if (projectile instanceof MagicSpearMissileEntity spear) {
            // The entity found along the executor's look is handed to the spear as its target.
            Entity target = CombatTools.findLookCombatTarget(session.executor(), 64, 1);
            // Side axis for the spear is up crossed with the aim. Aiming straight up gives
            // (0,1,0)×(0,1,0) = 0, so the check below substitutes the x axis and normalize never
            // sees a zero vector.
            Vec3 cross = new Vec3(0, 1, 0).cross(aim.direction());
            if (cross.lengthSqr() < 1.0e-8) cross = new Vec3(1, 0, 0);
            spear.setup(((ApprenticeFireSpearAccess) spell)
                            .briraRex$damage(level, session.caster()),
                    aim.direction(), cross.normalize(), target);
            // The boost is applied only when an Ars carrier drives the flight.
            if (motion != null) ((FireSpearControl) spear).briraRex$boost();
        } else {
            ApprenticeFireSmashAccess smash = (ApprenticeFireSmashAccess) spell;
            ArtisanSmashShellEntity shell = (ArtisanSmashShellEntity) projectile;
            shell.setCombatOwnerUuid(session.damageOwner().getUUID());
            // Radius is the spell's radius plus the AoE augment scaling; speed is 1.5 times the
            // plan's speed multiplier, e.g. 3.0 at a multiplier of 2.
            shell.setup(smash.briraRex$damage(level, session.caster()),
                    (float) (smash.briraRex$radius(level, session.caster())
                            + AugmentScaling.radius(session.plan().modifiers().aoe())),
                    aim.direction(),
                    (float) (1.5 * session.plan().modifiers().speedMultiplier()));
        }
        NativeSpellDamage.bind(projectile, session.context());
        FireProjectileState state = (FireProjectileState) projectile;
        // FireProjectileState.confluxTrajectory reads this session link to find the carrier.
        state.briraRex$session(session);
        if (motion == null) return session.world().addFreshEntity(projectile);
        return motion.start(session.world(),
                () -> state.briraRex$arsDriven(true),
                hit -> session.activate(() -> {
                    // Only a hit that arrives before bursting is forwarded; once the projectile
                    // bursts, later hits are not forwarded.
                    if (!bursting()) state.briraRex$hit(hit);
                    if (bursting()) {
                        // Remember where the burst began and hand the projectile back to its own
                        // logic, in the level, where it ticks until the burst ends.
                        burstPoint = projectile.position();
                        state.briraRex$arsDriven(false);
                        // It is added only if it is not already in the level, so repeated bursting
                        // hits do not spawn it twice.
                        if (session.world().getEntity(projectile.getUUID()) == null) session.world().addFreshEntity(projectile);
                    }
                    return true;
                }));
    }
    /**
     * Casts to the shell whenever the projectile is not a spear, so it must be one of the two
     * types.
     */
    private boolean bursting() {
        return projectile instanceof MagicSpearMissileEntity spear
                ? spear.isBursting()
                : ((ArtisanSmashShellEntity) projectile).isBursting();
    }

    @Override
    public boolean tick(CastSession session) {
        // While bursting, or when self-driven, the projectile ticks in the level and the cast ends
        // once it is removed.
        if (bursting() || motion == null) return projectile.isRemoved();
        boolean removed = motion.tick(session.world());
        // Once a hit starts the burst, hold the projectile in place until it ends.
        if (bursting()) {
            // burstPoint is null if bursting began without the hit callback, and then the current
            // position is kept.
            projectile.setPos(burstPoint == null ? projectile.position() : burstPoint);
            projectile.setDeltaMovement(Vec3.ZERO);
            return false;
        }
        return removed;
    }

    @Override
    public Vec3 incomingDirection() {
        return motion == null ? projectile.getDeltaMovement()
                : motion.incomingDirection();
    }

    /**
     * Clearing the session first stops confluxTrajectory from returning this cast's carrier
     * afterwards.
     */
    @Override
    public void close(CastSession session, CastSession.EndReason reason) {
        ((FireProjectileState) projectile).briraRex$session(null);
        // With a carrier, the trajectory's close handles disposal; without one, the spawned
        // projectile is discarded directly.
        if (motion != null) motion.close();
        else projectile.discard();
    }
}
