/*
 * Drives one Echo Arrow cast: each execution creates an initial arrow and a core entity,
 * configures and spawns them on start, and tracks them until the core and every attached arrow are
 * removed. When an Ars projectile is supplied through withTrajectory before start, an
 * ArsTrajectory moves the first arrow instead of a plain spawn and routes its hits through session
 * activation. Arrows join through attach, which binds the session and damage context. Impacts
 * temporarily override the reported incoming direction. close detaches the session from every
 * entity, discards them and closes any unfinished trajectory.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.school.SchoolDamage;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeEchoArrowAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowCoreEntity;
import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Runs the first Echo Arrow, its core and all follow-up arrows within one cast session. */
public final class EchoArrowExecution implements CastExecution {
    private final EchoArrowEntity initial;
    private final EchoArrowCoreEntity core;
    /**
     * Arrows are tracked by identity, so equal-looking entities are still kept apart and pruned
     * individually.
     */
    private final Set<EchoArrowEntity> arrows = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * carrier and motion stay null unless withTrajectory runs; motionDone keeps the trajectory
     * from being ticked or closed twice; impactDirection is set only while impact runs.
     */
    private EntityProjectileSpell carrier; private ArsTrajectory motion; private boolean motionDone; private Vec3 impactDirection;
    /**
     * Both entities are only constructed here; nothing enters the world until start.
     */
    public EchoArrowExecution(ServerLevel level) {
        initial = new EchoArrowEntity(EntityRegistry.ECHO_ARROW.get(), level);
        core = new EchoArrowCoreEntity(EntityRegistry.ECHO_ARROW_CORE.get(), level);
    }
    /**
     * Must be called before start for the first arrow to follow the Ars projectile; the trajectory
     * wraps the initial arrow.
     */
    @Override public CastExecution withTrajectory(EntityProjectileSpell value) {
        carrier = value; motion = new ArsTrajectory(initial, value); return this;
    }
    public EntityProjectileSpell trajectory() { return carrier; }
    /**
     * The core is configured with the initial arrow before launch. The launch speed is 2.5 times
     * the plan's speed multiplier, so a multiplier of 1.2 gives 3.0.
     */
    @Override public boolean start(CastSession session) {
        var echo = (ApprenticeEchoArrowAccess) SpellRegistry.getSpell(session.plan().spellId());
        float amount = echo.briraRex$damage();
        CastAim aim = session.aim();
        core.configure(session.damageOwner(), aim.origin(), amount, echo.briraRex$count(session.plan().spellLevel(), session.caster()), initial);
        initial.launch(session.damageOwner(), aim.origin(), aim.direction(), amount, true, 2.5
                * session.plan().modifiers().speedMultiplier(), core);
        // Attaching puts the initial arrow in the tracked set, so the cast cannot finish until it
        // too is removed.
        attach(initial, session);
        ((EchoCoreState) core).briraRex$session(session);
        NativeSpellDamage.bind(core, session.context());
        // If the core fails to spawn, start fails before the initial arrow is spawned or driven.
        if (!session.world().addFreshEntity(core)) return false;
        return motion == null ? session.world().addFreshEntity(initial)
                // With a trajectory, the Ars carrier drives the first arrow and its hits go through the session.
                : motion.start(session.world(), () -> ((EchoArrowState) initial).briraRex$arsDriven(true),
                hit -> session.activate(() -> { ((EchoArrowState) initial).briraRex$hit(hit); return true; }));
    }
    public void attach(EchoArrowEntity arrow, CastSession session) {
        ((EchoArrowState) arrow).briraRex$session(session);
        NativeSpellDamage.bind(arrow, session.context());
        arrows.add(arrow);
    }
    /**
     * Advances the trajectory until it reports done and closes it at that moment, prunes removed
     * arrows, and reports the cast finished once the core and all arrows are gone.
     */
    @Override public boolean tick(CastSession session) {
        if (motion != null && !motionDone) { motionDone = motion.tick(session.world()); if (motionDone) motion.close(); }
        arrows.removeIf(Entity::isRemoved);
        return core.isRemoved() && arrows.isEmpty();
    }
    /**
     * Precedence: the direction of an impact in progress, then the Ars trajectory's direction,
     * then the initial arrow's own motion.
     */
    @Override public Vec3 incomingDirection() { return impactDirection != null ? impactDirection
            : motion == null ? initial.getDeltaMovement() : motion.incomingDirection(); }
    public void impact(CastSession session, EchoArrowEntity arrow, HitResult hit) {
        // The previous value is saved and restored in finally, so a nested impact cannot leave a
        // stale direction behind, even if session.impact throws.
        var previous = impactDirection; impactDirection = arrow.getDeltaMovement().normalize();
        try { session.impact(hit); } finally { impactDirection = previous; }
    }
    /**
     * Static helper that does not touch any execution's fields.
     */
    public static void run(CastSession session, Entity payload, Runnable action) {
        // Runs the action with the cast's spell power, context and school damage profile bound.
        SpellPower.tick(payload, () -> CastContexts.scoped(session.context(), () -> NativeSpellDamage.during(session.context(),
                SchoolDamage.profile(payload), () -> { action.run(); return null; })));
    }
    /**
     * Each entity loses its session before it is discarded. The trajectory is closed here only if
     * tick has not already closed it.
     */
    @Override public void close(CastSession session, CastSession.EndReason reason) {
        ((EchoCoreState) core).briraRex$session(null); core.discard();
        for (var arrow : arrows) { ((EchoArrowState) arrow).briraRex$session(null); arrow.discard(); }
        arrows.clear(); if (motion != null && !motionDone) motion.close();
    }
}
