/*
 * Runs one Bloody Arrow entity as a cast execution, either spawned as a plain entity or moved by
 * an Ars trajectory after withTrajectory. start launches the arrow from the session's aim with
 * damage, orb count and healing for the spell level. It then applies the speed modifier, binds the
 * damage context and session, and either starts the trajectory or adds the entity. tick and close
 * each handle both modes.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeBloodyArrowAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.bloodyarrow.BloodyArrowEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

public final class BloodyArrowExecution implements CastExecution {
    private final BloodyArrowEntity arrow;
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;

    public BloodyArrowExecution(ServerLevel world) {
        arrow = new BloodyArrowEntity(EntityRegistry.BLOODY_ARROW.get(), world);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell value) {
        carrier = value;
        motion = new ArsTrajectory(arrow, value);
        return this;
    }

    public EntityProjectileSpell trajectory() { return carrier; }

    @Override
    public boolean start(CastSession session) {
        // The registered spell is cast to an accessor to read its level-dependent damage, orb and
        // healing values.
        ApprenticeBloodyArrowAccess spell = (ApprenticeBloodyArrowAccess) SpellRegistry.getSpell(session.plan().spellId());
        int level = session.plan().spellLevel();
        arrow.launch(session.damageOwner(), session.aim().origin(), session.aim().direction(),
                spell.briraRex$damage(level, session.caster()), spell.briraRex$orbs(level),
                spell.briraRex$healing(level, session.caster()));
        // Applied after launch so it scales the launch velocity; a multiplier of 2 doubles it.
        arrow.setDeltaMovement(arrow.getDeltaMovement().scale(session.plan().modifiers().speedMultiplier()));
        NativeSpellDamage.bind(arrow, session.context());
        BloodyArrowState state = (BloodyArrowState) arrow;
        state.briraRex$session(session);
        if (motion != null) {
            // A hit from the trajectory is stored on the arrow only inside session.activate.
            return motion.start(session.world(), () -> state.briraRex$arsDriven(true),
                    hit -> session.activate(() -> { state.briraRex$hit(hit); return true; }));
        }
        return session.world().addFreshEntity(arrow);
    }

    @Override
    public boolean tick(CastSession session) {
        // Without a trajectory the arrow is finished once it has been removed.
        if (motion == null) return arrow.isRemoved();
        boolean finished = motion.tick(session.world());
        ProjectileUtil.rotateTowardsMovement(arrow, 1.0f);
        return finished;
    }

    @Override public Vec3 incomingDirection() { return motion == null ? arrow.getDeltaMovement() : motion.incomingDirection(); }
    /**
     * The session is detached before disposal. The trajectory cleans up in steered mode; otherwise
     * the arrow itself is discarded.
     */
    @Override public void close(CastSession session, CastSession.EndReason reason) {
        ((BloodyArrowState) arrow).briraRex$session(null);
        if (motion != null) motion.close();
        else arrow.discard();
    }
}
