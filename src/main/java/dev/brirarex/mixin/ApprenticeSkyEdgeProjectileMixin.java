/*
 * Binds a Sky Edge projectile to a CastSession so this mod controls its ticks and hits. With no
 * session, each wrapped method runs the original code. With a session, ticks go through the
 * session or through the base Projectile tick, entity hits are filtered by permission and
 * alliance, and accepted hits are reported to the session as impacts.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.apprentice.LightningProjectileState;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdgeProjectileEntity", remap = false)
public abstract class ApprenticeSkyEdgeProjectileMixin extends Projectile implements LightningProjectileState {
    @Unique private CastSession briraRex$session;
    @Unique private boolean briraRex$driven;

    protected ApprenticeSkyEdgeProjectileMixin(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    @Override public CastSession briraRex$session() { return briraRex$session; }
    @Override public void briraRex$session(CastSession session) { briraRex$session = session; }
    @Override public boolean briraRex$arsDriven() { return briraRex$driven; }
    @Override public void briraRex$arsDriven(boolean value) { briraRex$driven = value; }
    /**
     * super.onHit reaches Projectile's own dispatch, not any override in the projectile class.
     */
    @Override public void briraRex$hit(HitResult result) { super.onHit(result); }

    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        if (level().isClientSide || briraRex$session == null) {
            original.call();
        } else if (briraRex$driven) {
            // A driven projectile runs only the base Projectile tick and skips the Sky Edge tick.
            super.tick();
        } else if (!briraRex$session.activate(() -> {
            original.call();
            return true;
        })) {
            discard();
        }
    }

    @WrapMethod(method = {"onHitEntity", "m_5790_"}, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        if (session == null) {
            original.call(hit);
            return;
        }
        // Hits are dropped when the session is not permitted or when the target is an ally of the
        // caster.
        if (!session.permitted() || Allies.areAllies(session.caster(), hit.getEntity())) {
            return;
        }
        // An impact is recorded only when ImpactTriggers.resolve, which runs the original hit
        // under the ENTITY_DAMAGE policy, returns true.
        if (ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE, () -> original.call(hit))) {
            session.impact(hit);
        }
    }

    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        CastSession session = briraRex$session;
        // Block hits always run the original handling first; the session read beforehand then
        // receives the impact.
        original.call(hit);
        if (session != null) {
            session.impact(hit);
        }
    }
}
