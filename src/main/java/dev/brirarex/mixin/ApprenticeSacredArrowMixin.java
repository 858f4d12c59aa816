package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.SacredArrowExecution;
import dev.brirarex.compat.apprentice.SacredArrowState;

import java.util.UUID;

import jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrowEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

/**
 * Sacred Arrow's seam into the cast session, wrapped around the whole native tick rather than rewriting its
 * guidance: on the server, an arrow with a session either ticks through the plain projectile tick when it is
 * Ars-driven, or runs its native tick through the session's activation.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.sacredarrow.SacredArrowEntity", remap = false)
public abstract class ApprenticeSacredArrowMixin extends Projectile implements SacredArrowState {

    /**
     * Stays null for a native arrow, and then every wrap below falls through to the original.
     */
    @Unique
    private CastSession briraRex$session;
    /**
     * Only read on the server while a session is set.
     */
    @Unique
    private boolean briraRex$driven;

    /**
     * Shadowed so the homing wrap can tell whether the arrow currently has a target.
     */
    @Shadow
    private UUID targetId;

    protected ApprenticeSacredArrowMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override public CastSession briraRex$session() { return briraRex$session; }
    @Override public void briraRex$session(CastSession value) { briraRex$session = value; }

    @Override public boolean briraRex$arsDriven() { return briraRex$driven; }
    @Override public void briraRex$arsDriven(boolean value) { briraRex$driven = value; }

    /**
     * Returns null unless the session's execution is a SacredArrowExecution.
     */
    @Override public EntityProjectileSpell confluxTrajectory() {
        return briraRex$session != null && briraRex$session.execution() instanceof SacredArrowExecution e
                ? e.trajectory() : null;
    }

    @Override
    public void briraRex$hit(HitResult hit) {
        // super.onHit bypasses any onHit override in the arrow class. The entity and block
        // handlers it dispatches to are still the wrapped ones below.
        super.onHit(hit);
    }

    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        // Client-side arrows and arrows without a session keep the native tick unchanged.
        if (level().isClientSide || briraRex$session == null) {
            original.call();
            return;
        }
        // An Ars-driven arrow skips the native tick and its guidance, running only the projectile tick.
        if (briraRex$driven) {
            super.tick();
            return;
        }
        // The session runs the native tick; an arrow it refuses to activate is discarded.
        if (!briraRex$session.activate(() -> { original.call(); return true; })) {
            // The supplier answers true once the native tick has run inside activate.
            this.discard();
        }
    }

    @WrapMethod(method = "updateHoming", remap = false)
    private void briraRex$speed(Operation<Void> original) {
        original.call();
        // The multiplier applies only while a target is set and compounds on every call. With 1.1,
        // two calls give 1.21 times the speed.
        if (briraRex$session != null && targetId != null) {
            setDeltaMovement(getDeltaMovement().scale(briraRex$session.plan().modifiers().speedMultiplier()));
        }
    }

    /**
     * An early return leaves the native handling unrun for that hit.
     */
    @WrapMethod(method = {"onHitEntity", "m_5790_"}, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        CastSession s = briraRex$session;
        if (s == null) { original.call(hit); return; }
        // A session that is not permitted, or a hit on an ally of the caster, does nothing.
        if (!s.permitted() || Allies.areAllies(s.caster(), hit.getEntity())) return;
        // The native hit runs through the impact triggers; the session's impact follows only when it resolved.
        if (ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> original.call(hit))) s.impact(hit);
    }

    /**
     * Unlike the entity path, the native block hit always runs, with no permission or ally check.
     */
    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        // A block hit while chasing does not count as a session impact; the state is read before the native hit.
        boolean physical = !((SacredArrowEntity) (Object) this).isChasing();
        original.call(hit);
        if (physical && briraRex$session != null) briraRex$session.impact(hit);
    }
}
