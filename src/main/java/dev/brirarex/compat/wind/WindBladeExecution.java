/*
 * Builds a Wind Blade projectile at construction and either flies it natively or, when given an
 * Ars trajectory carrier, lets ArsTrajectory move it. start binds owner, damage and session onto
 * the blade, tick reports when the flight is over, and close detaches the session and disposes of
 * the blade or trajectory. withTrajectory must be called before start for the Ars path to be
 * taken.
 */
package dev.brirarex.compat.wind;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile;

/** Lets Ars mechanics steer the Wind Blade's native combat projectile. */
public final class WindBladeExecution implements CastExecution {
	private final WindBladeProjectile blade;
	private ArsTrajectory motion;
	/**
	 * Both stay null unless withTrajectory is called; a null motion selects native flight
	 * everywhere below.
	 */
	private EntityProjectileSpell trajectory;

	public WindBladeExecution(ServerLevel world, LivingEntity owner) {
		blade = new WindBladeProjectile(world, owner);
	}

	@Override
	public CastExecution withTrajectory(EntityProjectileSpell carrier) {
		trajectory = carrier;
		motion = new ArsTrajectory(blade, carrier);
		return this;
	}

	public EntityProjectileSpell trajectory() { return trajectory; }

	@Override
	public boolean start(CastSession session) {
		blade.setOwner(session.damageOwner());
		// Blade damage is half the plan's native power, so power 10 gives 5.
		blade.setDamage(session.plan().nativePower() * 0.5F);
		NativeSpellDamage.bind(blade, session.context());
		var state = (WindBladeState) blade;
		state.briraRex$session(session);
		if (motion != null) return motion.start(session.world(), () ->
			state.briraRex$arsDriven(true),
			hit -> impact(session, hit));
		// On the native path the blade is positioned and launched from the session aim, with speed
		// scaled by the speed multiplier.
		blade.setPos(session.aim().origin());
		blade.shoot(session.aim().direction().scale(session.plan().modifiers().speedMultiplier()));
		var v = blade.getDeltaMovement();
		// Yaw and pitch are derived from velocity; a launch along +x, velocity (1, 0, 0), gives
		// yaw -90 and pitch 0.
		blade.setYRot((float) -Math.toDegrees(Math.atan2(v.x, v.z)));
		blade.setXRot((float) -Math.toDegrees(Math.atan2(v.y, v.horizontalDistance())));
		// Copying into the previous-rotation fields keeps the first rendered frame from
		// interpolating from the default rotation.
		blade.yRotO = blade.getYRot();
		blade.xRotO = blade.getXRot();
		return session.world().addFreshEntity(blade);
	}

	private void impact(CastSession session, HitResult hit) {
		session.activate(() -> {
			if (hit instanceof EntityHitResult target)
				return ImpactTriggers.resolve(hit, ImpactTriggers.Policy.ENTITY_DAMAGE,
					() -> ((WindBladeState) blade).briraRex$damage(target.getEntity()));
			// Block hits become session impacts; other non-entity hits are simply accepted.
			if (hit.getType() == HitResult.Type.BLOCK) session.impact(hit);
			return true;
		});
	}

	@Override
	public boolean tick(CastSession session) {
		// Natively flown blades finish once the entity is removed.
		if (motion == null) return blade.isRemoved();
		var finished = motion.tick(session.world());
		var velocity = blade.getDeltaMovement();
		blade.setYRot((float) -Math.toDegrees(Math.atan2(velocity.x, velocity.z)));
		blade.setXRot((float) -Math.toDegrees(
			Math.atan2(velocity.y, velocity.horizontalDistance())));
		return finished;
	}

	@Override
	public Vec3 incomingDirection() {
		return motion == null ? blade.getDeltaMovement() : motion.incomingDirection();
	}

	@Override
	public void close(CastSession session, CastSession.EndReason reason) {
		((WindBladeState) blade).briraRex$session(null);
		if (motion != null) motion.close(); else blade.discard();
	}
}
