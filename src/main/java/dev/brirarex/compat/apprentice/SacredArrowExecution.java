/*
 * Launches a native sacred arrow entity for a cast session, and either lets it fly under its own
 * physics or, once withTrajectory has supplied a carrier, hands its motion to an ArsTrajectory.
 * withTrajectory has to be called before start, because start, tick, incomingDirection and close
 * all branch on whether motion is set. start aims the arrow at the target picked by selectTarget,
 * scales its speed by the plan's multiplier, and binds spell damage and the session onto the
 * arrow. With a trajectory, the trajectory reports completion and is closed at the end; without
 * one, the arrow's own removal ends the cast and close discards it.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeSacredArrowAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.Comparator;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrow;
import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrowEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

/**
 * Sacred Arrow keeps Apprentice Codex's native arrow entity, optionally driven
 * by an Ars trajectory, and aims it at the nearest holy-platform-marked target
 * ahead of the cast origin.
 */
public final class SacredArrowExecution implements CastExecution {
    /**
     * Created together with the execution, so the ArsTrajectory built in withTrajectory wraps this
     * same instance.
     */
    private final SacredArrowEntity arrow;
    /**
     * Stays null until withTrajectory runs, and null selects the free-flight branch everywhere.
     */
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;

    public SacredArrowExecution(ServerLevel world) {
        arrow = new SacredArrowEntity(EntityRegistry.SACRED_ARROW.get(), world);
    }

    @Override public CastExecution withTrajectory(EntityProjectileSpell value) {
        carrier = value;
        motion = new ArsTrajectory(arrow, value); return this;
    }
    public EntityProjectileSpell trajectory() { return carrier; }

    private static Vec3 direction(CastSession s) {
        Vec3 d = s.aim().direction();
        // When the aim vector's squared length is 1e-8 or less, normalize would not give a usable
        // heading, so the executor's view direction is used instead, or the caster's when there is
        // no executor.
        return d.lengthSqr() > 1.0e-8 ? d.normalize()
                : ExecutionAnchor.viewDirection(s.executor() == null ? s.caster() : s.executor());
    }

    /// Nearest live, non-allied, holy-platform-marked entity within 48 blocks
    /// of the aim origin and roughly within a 60 degree cone of the aim.
    public static LivingEntity selectTarget(CastSession s) {
        // The search box is the caster's bounding box shifted onto the aim origin and then grown
        // by 48 on every side. A dot product of at least about 0.5 between unit vectors means an
        // angle of at most about 60 degrees from forward. Equal distances are broken by entity id
        // so the choice is repeatable, and the result is null when nothing qualifies.
        CastAim aim = s.aim();
        // This is the same fallback direction that start launches along, so the cone matches the
        // flight path.
        Vec3 forward = direction(s);
        return s.world().getEntitiesOfClass(LivingEntity.class, s.caster().getBoundingBox()
                .move(aim.origin().subtract(s.caster().position())).inflate(48), e ->
                SacredArrowEntity.isLiveTarget(e, s.damageOwner())
                        && !Allies.areAllies(s.caster(), e)
                        && HolyPlatform.marked(e)
                        && forward.dot(e.getBoundingBox().getCenter()
                        .subtract(aim.origin()).normalize()) >= 0.4999999
        ).stream().min(Comparator.comparingDouble((LivingEntity e) -> e.position().distanceToSqr(aim.origin()))
                .thenComparingInt(Entity::getId)).orElse(null);
    }

    @Override public boolean start(CastSession s) {
        // This cast only works when the plan's spell id resolves to the sacred arrow spell, which
        // must also carry the accessor mixin.
        SacredArrow spell = (SacredArrow) SpellRegistry.getSpell(s.plan().spellId());
        ApprenticeSacredArrowAccess access = (ApprenticeSacredArrowAccess) spell;
        Vec3 direction = direction(s);
        // selectTarget may pass null here when no marked target is in the cone.
        arrow.launch(s.damageOwner(), s.aim().origin(), direction,
                access.briraRex$damage(s.plan().spellLevel(), s.caster()),
                access.briraRex$penetration(), spell.getDuration(), selectTarget(s));
        // This runs after launch, so it scales whatever velocity launch gave the arrow; for
        // example, a multiplier of 1.5 turns a speed of 2 into 3.
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(s.plan().modifiers().speedMultiplier()));
        NativeSpellDamage.bind(arrow, s.context());
        SacredArrowState state = (SacredArrowState) arrow;
        // The session is stored on the arrow so its native code can reach the cast; close clears
        // it again.
        state.briraRex$session(s);
        // In free flight, start succeeds exactly when the world accepts the new entity.
        if (motion == null) return s.world().addFreshEntity(arrow);
        // Trajectory hits are routed through s.activate, so each hit is handled as a session
        // activation before the arrow's own hit callback runs.
        return motion.start(s.world(), () -> state.briraRex$arsDriven(true), hit ->
                s.activate(() -> { state.briraRex$hit(hit); return true; }));
    }

    @Override public boolean tick(CastSession s) {
        if (motion == null) return arrow.isRemoved();
        boolean done = motion.tick(s.world());
        // Turns the arrow to face the velocity the trajectory just set, because the trajectory
        // moves it without the arrow's own physics.
        ProjectileUtil.rotateTowardsMovement(arrow, 1.0F);
        return done || arrow.isRemoved();
    }

    @Override public Vec3 incomingDirection() {
        return motion == null ? arrow.getDeltaMovement() : motion.incomingDirection();
    }

    /**
     * The session is cleared before the arrow is closed or discarded, so the arrow no longer
     * points at the ended cast.
     */
    @Override public void close(CastSession s, CastSession.EndReason reason) {
        ((SacredArrowState) arrow).briraRex$session(null);
        if (motion != null) motion.close(); else arrow.discard();
    }
}
