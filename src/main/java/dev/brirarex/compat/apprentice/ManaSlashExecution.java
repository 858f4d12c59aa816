/*
 * Drives one mana slash blade for the length of a CastSession. The blade is created up front.
 * withTrajectory may attach an Ars projectile, and this has to happen before start, because start,
 * tick, incomingDirection and close all branch on whether one is attached. start computes damage,
 * places and launches the blade, and links it to the session through ManaSlashState. A free blade
 * is added to the world and discarded on close; a carried one is handed to ArsTrajectory, its hits
 * go through s.activate, and close releases it through the trajectory.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeManaSlashAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.util.Utils;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlashProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public final class ManaSlashExecution implements CastExecution {
    private final ManaSlashProjectileEntity blade;
    /**
     * Null means free flight; non-null means the blade is carried.
     */
    private ArsTrajectory motion;
    private EntityProjectileSpell carrier;

    public ManaSlashExecution(ServerLevel world) {
        this.blade = new ManaSlashProjectileEntity(
                EntityRegistry.MANA_SLASH_PROJECTILE.get(), world);
    }

    @Override
    public CastExecution withTrajectory(EntityProjectileSpell projectile) {
        carrier = projectile;
        motion = new ArsTrajectory(blade, projectile);
        return this;
    }
    /**
     * Read by ManaSlashState.confluxTrajectory; null when no carrier was attached.
     */
    public EntityProjectileSpell trajectory() {
        return carrier;
    }

    @Override
    public boolean start(CastSession s) {
        AbstractSpell spell = SpellRegistry.getSpell(s.plan().spellId());
        // The spell must implement ApprenticeManaSlashAccess. Without a catalyst, weapon damage 8
        // at spell power 150 gives max(1, 8 × 150 / 100) = 12, then times the multiplier; the
        // floor of 1 applies before the multiplier.
        ApprenticeManaSlashAccess access = (ApprenticeManaSlashAccess) spell;
        // Catalyst damage if one is held, else weapon damage scaled by spell power.
        float damage = access.briraRex$catalyst(s.caster())
                .map(catalyst -> access.briraRex$damage(s.plan().spellLevel(), s.caster(), catalyst))
                .orElseGet(() -> Math.max(1.0F, Utils.getWeaponDamage(s.caster())
                        * spell.getSpellPower(s.plan().spellLevel(), s.caster()) / 100.0F)
                * access.briraRex$multiplier());
        blade.setOwner(s.damageOwner());
        blade.setPos(s.aim().origin());
        blade.shoot(s.aim().direction());
        blade.setDamage(damage);
        // Scales the launch velocity that shoot set; the anchor path in ManaSlashAdapter uses 1.0.
        blade.setDeltaMovement(blade.getDeltaMovement().scale(s.plan().modifiers().speedMultiplier()));
        // Copies the new position and rotation into the previous-tick fields, so the first frame
        // does not interpolate from the blade's spawn-time position.
        blade.setOldPosAndRot();
        NativeSpellDamage.bind(blade, s.context());
        // The blade entity must implement ManaSlashState; the session link is cleared again in
        // close.
        ManaSlashState state = (ManaSlashState) blade;
        state.briraRex$session(s);
        if (motion == null) {
            // No Ars carrier: the blade flies on its own.
            return s.world().addFreshEntity(blade);
        }
        // With a carrier, the blade is not added here; each hit reported by the trajectory is run
        // inside s.activate.
        return motion.start(s.world(),
                () -> state.briraRex$arsDriven(true),
                hit -> s.activate(() -> { state.briraRex$hit(hit); return true; }));
    }

    @Override
    public boolean tick(CastSession s) {
        // A free blade reports done once it is removed; a carried one reports done when the
        // trajectory tick says so or the blade is removed.
        return motion == null
                ? blade.isRemoved()
                : motion.tick(s.world()) || blade.isRemoved();
    }

    @Override
    public Vec3 incomingDirection() {
        return motion == null ? blade.getDeltaMovement() : motion.incomingDirection();
    }

    @Override
    public void close(CastSession s, CastSession.EndReason reason) {
        ((ManaSlashState) blade).briraRex$session(null);
        // A carried blade is disposed through the trajectory; a free one is discarded directly.
        if (motion != null) {
            motion.close();
        } else {
            blade.discard();
        }
    }
}
