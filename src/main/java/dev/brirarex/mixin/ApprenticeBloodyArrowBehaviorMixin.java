/*
 * Gives Bloody Arrow projectiles the same session and ars-driven handling as the Blood Brand
 * kunai, reading the session and synced flag through the BloodyArrowState methods from the arrow
 * state mixin. Ars-driven arrows skip their own tick and move on the client, and session arrows
 * tick through session.activate. Entity hits are filtered by permission and alliance and reported
 * to the session. Unlike the kunai, the entity hit is not wrapped in BloodBrandBinding, and the
 * trail method receives the start and end of each step.
 */
package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.BloodyArrowExecution;
import dev.brirarex.compat.apprentice.BloodyArrowState;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Lets a cast session drive Bloody Arrow projectiles the same way as Blood Brand kunai. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrowEntity", remap = false)
public abstract class ApprenticeBloodyArrowBehaviorMixin extends Projectile implements BloodyArrowState {

    /**
     * Exposes the arrow's private trail method; the tick wrapper passes the positions before and
     * after each client-side step.
     */
    @Invoker("spawnTrail")
    public abstract void briraRex$trail(Vec3 from, Vec3 to);

    protected ApprenticeBloodyArrowBehaviorMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /**
     * Calls the superclass onHit, skipping the arrow's own override.
     */
    @Override
    public void briraRex$hit(HitResult hit) {
        super.onHit(hit);
    }

    /**
     * Returns the trajectory only when the session's execution is a BloodyArrowExecution,
     * otherwise null.
     */
    @Override
    public EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null && session.execution() instanceof BloodyArrowExecution flight ? flight.trajectory() : null;
    }

    @WrapMethod(method = { "tick", "m_8119_" }, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        // Only the superclass tick runs; the arrow's own tick logic is skipped.
        if (briraRex$arsDriven()) {
            super.tick();
            if (level().isClientSide) {
                Vec3 from = position();
                setPos(from.add(getDeltaMovement()));
                // from is captured before setPos, so from (0, 64, 0) with motion (0, 0, 1) the
                // trail spans to (0, 64, 1).
                briraRex$trail(from, position());
                ProjectileUtil.rotateTowardsMovement(this, 1F);
            }
            return;
        }

        CastSession session = briraRex$session();
        if (session == null) {
            original.call();
            return;
        }
        // The stock tick runs only if the session invokes the callback; a false result from
        // activate discards the arrow.
        if (!session.activate(() -> {
            original.call();
            return true;
        })) discard();
    }

    @WrapMethod(method = { "onHitEntity", "m_5790_" }, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session();
        if (session == null) {
            original.call(hit);
            return;
        }

        // Blocked hits return without running the stock hit or reporting an impact.
        if (!session.permitted() || Allies.areAllies(session.caster(), hit.getEntity())) return;

        // The stock hit runs under the entity-damage policy, and the impact is reported only when
        // resolve returns true.
        boolean applied = ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> original.call(hit));
        if (applied) session.impact(hit);
    }

    /** Block hits keep the stock behavior and then report the impact to the session. */
    @WrapMethod(method = { "onHitBlock", "m_8060_" }, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        // The stock block hit runs first, then the impact is reported if a session is attached.
        original.call(hit);

        CastSession session = briraRex$session();
        if (session != null) session.impact(hit);
    }

}
