/*
 * Drives one feather projectile, either on its own or along an Ars carrier trajectory. Calling
 * withTrajectory before start switches it to carrier mode: start then hands the feather to
 * ArsTrajectory instead of adding it to the world, tick advances that trajectory, and close closes
 * it. Without a carrier, the feather flies by itself and the session ends once the feather is
 * removed. While the session runs, the feather holds a link to it through IceProjectileState,
 * which close clears.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeFeatherAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

public final class FeatherProjectileExecution implements CastExecution {
    /**
     * Created in the constructor, so it already exists when withTrajectory wraps it.
     */
    private final FeatherRushProjectileEntity feather;
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;

    public FeatherProjectileExecution(ServerLevel world) {
        this.feather = new FeatherRushProjectileEntity(
                EntityRegistry.FEATHER_RUSH_PROJECTILE.get(), world);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell value) {
        // Must happen before start, because start and tick choose their mode by whether motion is
        // null.
        this.carrier = value;
        this.motion = new ArsTrajectory(feather, value);
        return this;
    }

    public EntityProjectileSpell trajectory() {
        return carrier;
    }

    @Override
    public boolean start(CastSession session) {
        feather.setOwner(session.damageOwner());
        feather.setPos(session.aim().origin());
        // Damage comes from the registry spell looked up by the plan's spell id, which must
        // implement the feather accessor.
        feather.setDamage(((ApprenticeFeatherAccess) SpellRegistry.getSpell(session.plan().spellId()))
                .briraRex$damage(session.plan().spellLevel(), session.caster()));
        ((FeatherFlight) feather).briraRex$straight(session.aim().direction(),
                session.plan().modifiers().speedMultiplier());
        NativeSpellDamage.bind(feather, session.context());
        IceProjectileState state = (IceProjectileState) feather;
        state.briraRex$session(session);
        // Standalone mode succeeds only if the world accepts the feather.
        if (motion == null) return session.world().addFreshEntity(feather);
        // In carrier mode, the feather is marked as Ars-driven when the trajectory starts, and
        // each hit goes through session.activate; the feather receives the hit only inside that
        // call.
        return motion.start(session.world(),
                () -> state.briraRex$arsDriven(true),
                hit -> session.activate(() -> {
                    state.briraRex$hit(hit);
                    return true;
                }));
    }

    @Override
    public boolean tick(CastSession session) {
        if (motion == null) return feather.isRemoved();
        boolean done = motion.tick(session.world());
        // Turns the feather fully toward its movement each tick, because the trajectory moves it
        // without changing its rotation.
        ProjectileUtil.rotateTowardsMovement(feather, 1.0F);
        return done;
    }

    @Override
    public Vec3 incomingDirection() {
        return motion == null ? feather.getDeltaMovement() : motion.incomingDirection();
    }

    @Override
    public void close(CastSession session, CastSession.EndReason reason) {
        ((IceProjectileState) feather).briraRex$session(null);
        if (motion != null) motion.close();
        else feather.discard();
    }
}
