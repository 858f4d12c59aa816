/*
 * Drives one thermal weapon through a cast session: claims, start, per-tick updates and close.
 * start builds either the process thrower or the slice katana from the spell accessors, ties it to
 * the anchor, binds spell damage and spawns it for the rest of the session. tick keeps the process
 * weapon beside the anchor and emits from it periodically, while slice mode dashes the anchor
 * entity forward for up to four ticks before slashing. weapon, age and dash carry state between
 * these calls, and close ends the movement restriction and releases the weapon.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;
import dev.brirarex.mixin.ApprenticeFireProcessAccess;
import dev.brirarex.mixin.ApprenticeFireSliceAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcessThrowerEntity;
import jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSliceKatanaEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public final class ThermalWeaponExecution implements CastExecution {
    private final Resolution ctx;
    private final ExecutionAnchor anchor;
    private final boolean process;
    /**
     * School weights are captured when this execution is constructed and reused for every powered
     * action.
     */
    private final SchoolWeights schools = SchoolDamage.current();
    /**
     * Set by start; tick treats null as finished.
     */
    private SummonWeaponEntity weapon;
    /**
     * Incremented on each live tick, so the first tick sees 1.
     */
    private int age;
    /**
     * Slice mode's per-tick step of 0.875 blocks along the flattened facing; a straight-vertical
     * facing normalizes to a zero vector and gives no dash.
     */
    private Vec3 dash;

    public ThermalWeaponExecution(Resolution ctx, ExecutionAnchor anchor, boolean process) {
        this.ctx = ctx;
        this.anchor = anchor;
        this.process = process;
    }

    @Override public List<ExecutionClaim> claims(CastSession session) {
        // Process mode holds a channel claim on the anchor entity and slice mode an action claim;
        // anchors without an entity claim nothing.
        return anchor.entity() == null ? List.of() : List.of(process ? ExecutionClaim.channel(anchor.entity()) : ExecutionClaim.action(anchor.entity()));
    }

    @Override public boolean start(CastSession session) {
        if (!anchor.valid(session.world(), session.context())) {
            return false;
        }
        if (process) {
            var entity = new ThermalProcessThrowerEntity(EntityRegistry.THERMAL_PROCESS_THROWER.get(), session.world(), session.damageOwner());
            var access = (ApprenticeFireProcessAccess) ctx.spell();
            entity.setDamage(access.briraRex$damage(ctx.level(), ctx.caster()));
            entity.setSpellLevel(0);
            entity.setRange(12.0F);
            entity.setBurnItemPerSecond(access.briraRex$processing(ctx.level(), ctx.caster()));
            weapon = entity;
        } else {
            var entity = new ThermalSliceKatanaEntity(EntityRegistry.THERMAL_SLICE_KATANA.get(), session.world(), session.damageOwner());
            entity.setDamage(((ApprenticeFireSliceAccess) ctx.spell()).briraRex$damage(ctx.level(), ctx.caster()));
            // The amplifier is the level minus one, floored at zero: level 1 gives 0 and level 3
            // gives 2.
            entity.setThermalSunderedAmplifier(Math.max(0, ctx.level() - 1));
            weapon = entity;
            var direction = anchor.sample().direction();
            dash = new Vec3(direction.x, 0.0, direction.z).normalize().scale(0.875);
        }
        ((AnchoredWeaponState) weapon).briraRex$anchor(anchor);
        weapon.setCombatOwnerUuid(session.damageOwner().getUUID());
        ApprenticeAnchors.place(weapon, anchor.sample().origin(), anchor.sample().direction());
        // Copying the placed pose into the previous-tick fields keeps the first frame from
        // interpolating from the entity's default position.
        weapon.setOldPosAndRot();
        NativeSpellDamage.bind(weapon, session.context());
        // The weapon lives one tick longer than the session's remaining ticks; a failed spawn
        // aborts start.
        if (!EffectResources.spawnOnce(ctx, weapon, session.remainingTicks() + 1)) {
            return false;
        }
        if (process) {
            // Restrict the anchor's movement for the rest of the session.
            MovementRestrictions.begin(anchor.entity(), session.id(), session.remainingTicks());
        } else {
            ((ThermalSliceKatanaEntity) weapon).setStandby();
        }
        return true;
    }

    @Override public boolean tick(CastSession session) {
        // true is returned when the weapon is gone or the anchor is invalid, and false keeps the
        // session going.
        if (weapon == null || weapon.isRemoved() || !anchor.valid(session.world(), session.context())) {
            return true;
        }
        age++;
        if (process) {
            var pose = anchor.sample();
            // A vertical facing makes this cross product zero, so the sideways offset vanishes.
            var right = pose.direction().cross(new Vec3(0.0, 1.0, 0.0)).normalize();
            // With an entity, the weapon sits 0.5 ahead, 0.7 to the left and 0.25 below the pose
            // origin.
            var origin = anchor.entity() == null ? pose.origin()
                    : pose.origin().add(pose.direction().scale(0.5)).add(right.scale(-0.7)).add(0.0, -0.25, 0.0);
            ApprenticeAnchors.place(weapon, origin, pose.direction());
            // Ticks 1 to 9 only reposition the weapon.
            if (age < 10) {
                return false;
            }
            // After a 10-tick startup, re-activate the session every 10 ticks.
            if (age > 10 && age % 10 == 0 && !session.activate(() -> true)) {
                return true;
            }
            var control = (FireEmitterControl) weapon;
            control.briraRex$attacking();
            // Emission aims 12.65 blocks ahead of the weapon's offset origin.
            power(() -> control.briraRex$emit(session.world(), session.caster(), origin.add(pose.direction().scale(12.65))));
            // The finish sound plays at age 10, 30, 50 and so on, once every 20 ticks.
            if (age % 20 == 10) {
                ctx.spell().getCastFinishSound().ifPresent(sound -> session.world().playSound(null, weapon.getX(),
                        weapon.getY(), weapon.getZ(), sound, SoundSource.PLAYERS, 0.7F, 1.0F));
            }
            return false;
        }
        var katana = (ThermalSliceKatanaEntity) weapon;
        var owner = anchor.entity();
        // Once the katana has slashed, later ticks do nothing until the session ends.
        if (!katana.isSlashed()) {
            if (owner != null && !owner.isPassenger() && age <= 4) {
                var before = owner.position();
                owner.move(MoverType.SELF, dash);
                owner.hasImpulse = true;
                owner.hurtMarked = true;
                if (owner instanceof ServerPlayer player) {
                    // The server moved the player, so the new position is sent to their client
                    // explicitly.
                    player.connection.teleport(owner.getX(), owner.getY(), owner.getZ(), owner.getYRot(), owner.getXRot());
                }
                // dash.lengthSqr() is 0.766, so moving less than about 0.62 blocks counts as
                // blocked, and age jumps to 4 to slash at once.
                if (owner.position().distanceToSqr(before) < dash.lengthSqr() * 0.5) {
                    age = 4;
                }
            }
            // Riders and anchors without an entity skip the dash and slash on the first tick.
            if (owner == null || owner.isPassenger() || age >= 4) {
                power(() -> katana.slash(session.world()));
            }
        }
        return false;
    }

    private void power(Runnable action) {
        // Actions run inside both SpellPower and NativeSpellDamage scopes with the same context
        // and weights.
        SpellPower.during(ctx.context(), schools, () -> NativeSpellDamage.during(ctx.context(), schools, () -> {
            action.run();
            return true;
        }));
    }

    @Override public void close(CastSession session, CastSession.EndReason reason) {
        // Only process mode began a movement restriction, so only it ends one.
        if (process) {
            MovementRestrictions.end(anchor.entity(), session.id());
        }
        if (weapon != null) {
            weapon.releaseWeapon();
        }
    }
}
