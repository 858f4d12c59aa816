/*
 * Runs one Blood Brand kunai as a cast execution, either as a free entity in the world or steered
 * by an Ars projectile. Calling withTrajectory before start picks the steered mode. start sets
 * owner, position, velocity, damage and burst values from the spell level, binds the damage
 * context and session to the kunai, then launches the trajectory or spawns the entity. tick
 * reports when it is done, and close detaches the session and disposes of whichever form was used.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrand;
import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandKunai;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

/** Runs a Blood Brand kunai, optionally driven by an Ars trajectory. */
public final class BloodBrandExecution implements CastExecution {
    private final BloodBrandKunai kunai;
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;

    public BloodBrandExecution(ServerLevel world, LivingEntity caster) {
        kunai = new BloodBrandKunai(EntityRegistry.BLOOD_BRAND_KUNAI.get(), world, caster);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell value) {
        carrier = value;
        motion = new ArsTrajectory(kunai, value);
        return this;
    }

    /**
     * Null until withTrajectory has been called.
     */
    public EntityProjectileSpell trajectory() { return carrier; }

    @Override
    public boolean start(CastSession session) {
        BloodBrand spell = (BloodBrand) SpellRegistry.getSpell(session.plan().spellId());
        int level = session.plan().spellLevel();
        kunai.setOwner(session.damageOwner());
        kunai.setPos(session.aim().origin());
        kunai.setProjectileVelocity(session.aim().direction());
        kunai.setDamage(spell.getDamage(level, session.caster()));
        kunai.setBurstDamage(spell.getExplodeDamage(level, session.caster()));
        kunai.setBurstRange(spell.getExplodeRange());
        // Scales the current motion by the speed modifier; 1.5 makes the kunai half again as fast.
        kunai.setDeltaMovement(kunai.getDeltaMovement().scale(session.plan().modifiers().speedMultiplier()));
        NativeSpellDamage.bind(kunai, session.context());
        BloodBrandCarrier state = (BloodBrandCarrier) kunai;
        // The UUID stored is the damage owner's, the entity set as owner above, which need not be
        // session.caster().
        state.briraRex$casterUuid(session.damageOwner().getUUID());
        state.briraRex$session(session);
        if (motion != null) {
            // In steered mode the kunai is not added to the world here. The start callback marks
            // it Ars-driven, and each hit stores itself on the kunai only through
            // session.activate.
            return motion.start(session.world(), () -> state.briraRex$arsDriven(true),
                    hit -> session.activate(() -> { state.briraRex$hit(hit); return true; }));
        }
        return session.world().addFreshEntity(kunai);
    }

    @Override
    public boolean tick(CastSession session) {
        // A free kunai is finished once it has been removed from the world.
        if (motion == null) return kunai.isRemoved();
        boolean finished = motion.tick(session.world());
        // Turns the kunai to face the way the trajectory is moving, every tick.
        ProjectileUtil.rotateTowardsMovement(kunai, 1.0f);
        return finished;
    }

    @Override public Vec3 incomingDirection() { return motion == null ? kunai.getDeltaMovement() : motion.incomingDirection(); }
    /**
     * The session is cleared first so the kunai stops pointing at an ended session. A free kunai
     * is discarded; a steered one is left to the trajectory's close.
     */
    @Override public void close(CastSession session, CastSession.EndReason reason) {
        ((BloodBrandCarrier) kunai).briraRex$session(null);
        if (motion != null) motion.close();
        else kunai.discard();
    }
}
