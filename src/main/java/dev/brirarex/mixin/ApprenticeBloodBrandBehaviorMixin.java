/*
 * Wraps the Blood Brand kunai's tick and hit methods so a kunai is steered either by an Ars
 * Nouveau projectile, marked by the synced ars-driven flag, or by a CastSession stored on the
 * kunai. The flag and the session come from the BloodBrandCarrier methods that the state mixin
 * adds to the same class. An ars-driven kunai skips its own tick and moves itself on the client. A
 * session kunai runs its stock tick only through session.activate, and its hits are filtered by
 * permission and alliance before being reported through session.impact. Kunai with neither keep
 * stock behaviour.
 */
package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.BloodBrandBinding;
import dev.brirarex.compat.apprentice.BloodBrandCarrier;
import dev.brirarex.compat.apprentice.BloodBrandExecution;

import java.util.UUID;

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
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Lets a cast session drive Blood Brand kunai: Ars-driven kunai use plain
 * projectile movement, and session-bound kunai tick and hit through their session.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai", remap = false)
public abstract class ApprenticeBloodBrandBehaviorMixin extends Projectile implements BloodBrandCarrier {

    /**
     * Writes the kunai's stock caster UUID field.
     */
    @Override
    @Accessor("casterUuid")
    public abstract void briraRex$casterUuid(UUID uuid);

    /**
     * Exposes the kunai's private trail particle method so the client-side step in the tick
     * wrapper can draw it.
     */
    @Invoker("spawnTrailParticles")
    public abstract void briraRex$trail();

    protected ApprenticeBloodBrandBehaviorMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /**
     * Calls the superclass onHit, skipping the kunai's own override, so a hit can be pushed
     * through plain projectile dispatch.
     */
    @Override
    public void briraRex$hit(HitResult hit) {
        super.onHit(hit);
    }

    /**
     * Null unless the session's execution is a BloodBrandExecution, in which case that execution's
     * trajectory projectile is returned.
     */
    @Override
    public EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null && session.execution() instanceof BloodBrandExecution flight ? flight.trajectory() : null;
    }

    /**
     * Ars-driven kunai skip the stock tick and only move themselves on the client;
     * session-bound kunai tick inside the session and are discarded when it refuses.
     */
    @WrapMethod(method = { "tick", "m_8119_" }, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        // Only the superclass tick runs here; the kunai's own tick logic is skipped entirely.
        if (briraRex$arsDriven()) {
            super.tick();
            // The position advances by one velocity step on the client only; for example at (0,
            // 64, 0) with motion (0.5, 0, 0) the kunai ends the tick at (0.5, 64, 0).
            if (level().isClientSide) {
                Vec3 from = position();
                setPos(from.add(getDeltaMovement()));
                briraRex$trail();
                ProjectileUtil.rotateTowardsMovement(this, 1F);
            }
            return;
        }

        CastSession session = briraRex$session();
        // Without a session the stock tick runs unchanged.
        if (session == null) {
            original.call();
            return;
        }
        // The stock tick runs only if the session invokes the callback; a false result from
        // activate discards the kunai.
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

        // A hit that is not permitted or lands on an ally of the caster returns without running
        // the stock hit or reporting an impact.
        if (!session.permitted() || Allies.areAllies(session.caster(), hit.getEntity())) return;

        // The stock hit runs inside BloodBrandBinding.during for this session, under the
        // entity-damage policy; the impact is reported only when resolve returns true.
        boolean applied = ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
                () -> BloodBrandBinding.during(session, () -> original.call(hit)));
        if (applied) session.impact(hit);
    }

    /** Block hits keep the stock behavior and then report the impact to the session. */
    @WrapMethod(method = { "onHitBlock", "m_8060_" }, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        // The stock block hit always runs first, so the session sees the impact after the stock
        // effects.
        original.call(hit);

        CastSession session = briraRex$session();
        if (session != null) session.impact(hit);
    }
}
