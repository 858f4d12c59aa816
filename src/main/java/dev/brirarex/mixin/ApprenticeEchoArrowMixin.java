/*
 * Routes echo arrows that carry a cast session through that session's checks and execution, and
 * arrows without a session behave as the target class does. The session and the driven flag are
 * set from outside through the EchoArrowState methods. Every wrapped hook reads them at call time.
 * Ticks and impacts run the target logic inside EchoArrowExecution.run, and hits must first pass
 * the session's permission check and an ally filter before ImpactTriggers decides whether to run
 * them.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.EchoArrowExecution;
import dev.brirarex.compat.apprentice.EchoArrowState;

import jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

/**
 * Runs session-bound echo arrows inside their cast session, skips the caster's allies and resolves
 * impact triggers on hits. Ars-driven arrows use the base projectile tick.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.echoarrow.EchoArrowEntity", remap = false)
public abstract class ApprenticeEchoArrowMixin extends Projectile implements EchoArrowState {
    /**
     * Null for arrows not bound to a cast; every hook below falls through to the target when this
     * is null.
     */
    @Unique private CastSession briraRex$session;
    /**
     * When true, a session-bound arrow ticks as a plain Projectile instead of running the echo
     * arrow tick.
     */
    @Unique private boolean briraRex$driven;

    protected ApprenticeEchoArrowMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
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

    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        CastSession session = briraRex$session;
        // Client-side arrows and arrows with no session tick exactly as the target does.
        if (level().isClientSide || session == null) {
            original.call();
            return;
        }
        // An inactive or no longer permitted session removes the arrow instead of letting it tick
        // on.
        if (!session.active() || !session.permitted()) {
            discard();
            return;
        }
        if (briraRex$driven) {
            // This calls Projectile's tick directly, so the echo arrow's own tick logic, including
            // the wrapped original, is skipped entirely.
            super.tick();
            return;
        }
        // Otherwise the target tick runs inside the session, with this arrow passed as the entity.
        EchoArrowExecution.run(session, this, () -> original.call());
    }

    @WrapMethod(method = {"canHitEntity", "m_5603_"}, remap = false)
    private boolean briraRex$target(Entity target, Operation<Boolean> original) {
        // With a session, the caster's allies are never hittable; the original check runs only
        // after the ally test passes.
        return (briraRex$session == null || !Allies.areAllies(briraRex$session.caster(), target))
                && original.call(target);
    }

    @WrapMethod(method = {"onHitEntity", "m_5790_"}, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        // Entity and block hits share one path, so both get the same session, permission and
        // trigger handling.
        briraRex$impact(hit, () -> original.call(hit));
    }

    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        briraRex$impact(hit, () -> original.call(hit));
    }

    @Unique
    private void briraRex$impact(HitResult hit, Runnable original) {
        CastSession session = briraRex$session;
        if (session == null) {
            original.run();
            return;
        }
        // A removed arrow ignores any further hits.
        if (isRemoved()) {
            return;
        }
        // Permission is checked here but not active(); a hit in a session that is no longer
        // permitted removes the arrow without running the original.
        if (!session.permitted()) {
            discard();
            return;
        }
        // Hits on allies are dropped silently: no original handler, no discard, no impact
        // callback.
        if (hit instanceof EntityHitResult e && Allies.areAllies(session.caster(), e.getEntity())) {
            return;
        }
        // ImpactTriggers.resolve is given the original handler wrapped in the session's execution
        // and reports whether the hit succeeded. Only then, and only when the session's execution
        // is an EchoArrowExecution, does it receive the impact callback.
        boolean success = ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
                () -> EchoArrowExecution.run(session, this, original));
        if (success && session.execution() instanceof EchoArrowExecution execution) {
            execution.impact(session, (EchoArrowEntity) (Object) this, hit);
        }
    }
}
