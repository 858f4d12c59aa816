/*
 * Runs one alchemy cast. The projectile is built when the execution is created. withTrajectory
 * optionally attaches an Ars carrier before start. start then sets the projectile's values, aims
 * it, binds it to the session and spawns it. tick and incomingDirection read the carrier's motion
 * when there is one and the bare projectile otherwise. close detaches the session and ends the
 * projectile.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.projectile.ArsTrajectory;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.mixin.ApprenticeExtractAccess;
import dev.brirarex.mixin.ApprenticePhialAccess;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhialProjectileEntity;
import jp.aquafactory.apprenticecodex.spell.extract.ExtractPotionProjectileEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.Vec3;

public final class AlchemyProjectileExecution
		implements CastExecution, AlchemyTrajectory {
	private final Projectile projectile;
	private final boolean extracted;
	private EntityProjectileSpell carrier;
	/**
	 * Non-null only after withTrajectory, and it decides whether start, tick, incomingDirection
	 * and close use the carrier or the bare projectile.
	 */
	private ArsTrajectory motion;

	public AlchemyProjectileExecution(ServerLevel world, boolean extracted) {
		this.extracted = extracted;
		this.projectile = extracted
				? new ExtractPotionProjectileEntity(
						EntityRegistry.EXTRACT_POTION_PROJECTILE.get(), world)
				: new CompoundPhialProjectileEntity(
						EntityRegistry.COMPOUND_PHIAL_PROJECTILE.get(), world);
	}

	@Override public CastExecution withTrajectory(EntityProjectileSpell carrier) {
		this.carrier = carrier;
		this.motion = new ArsTrajectory(projectile, carrier);
		return this;
	}

	@Override public EntityProjectileSpell trajectory() { return carrier; }

	@Override public boolean start(CastSession session) {
		var spell = SpellRegistry.getSpell(session.plan().spellId());
		CastAim aim = session.aim();
		// Stays null for phials, so the dose commit after spawning applies only to extracted
		// potions.
		FlaskDose dose = null;
		if (extracted) {
			dose = FlaskDose.prepare(session.caster(),
					((ApprenticeExtractAccess) spell).briraRex$amplifier(
							session.plan().spellLevel(), session.caster()));
			// Without a dose prepared from the caster, the cast fails before anything spawns.
			if (dose == null) return false;
			((ExtractPotionProjectileEntity) projectile).setItem(dose.potion());
		} else {
			var values = (ApprenticePhialAccess) spell;
			var phial = (CompoundPhialProjectileEntity) projectile;
			phial.setDamage(values.briraRex$damage(session.plan().spellLevel(), session.caster()));
			// Splash radius is the spell's radius for the level plus the AOE augment bonus from
			// AugmentScaling.
			phial.setSplashRadius(values.briraRex$radius(session.plan().spellLevel())
					+ (float) AugmentScaling.radius(session.plan().modifiers().aoe()));
			phial.setPotionColorRandom(session.world());
		}
		projectile.setOwner(session.damageOwner());
		projectile.setPos(aim.origin());
		var direction = aim.direction();
		// Extracted potions are lobbed 20 degrees above the aim
		if (extracted) {
			// Direction is turned into yaw and pitch. Minecraft's negative pitch points upward, so
			// pitch - 20 lifts the aim: a level shot at pitch 0 leaves at -20.
			float yaw = (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
			float pitch = (float) -Math.toDegrees(
					Math.atan2(direction.y, direction.horizontalDistance()));
			direction = Vec3.directionFromRotation(pitch - 20F, yaw);
		}
		// Extracted potions fly at half speed with inaccuracy 1, and phials at full speed with no
		// spread, both scaled by the speed multiplier.
		projectile.shoot(direction.x, direction.y, direction.z,
				(float) ((extracted ? 0.5 : 1.0) * session.plan().modifiers().speedMultiplier()),
				extracted ? 1.0F : 0.0F);
		ProjectileUtil.rotateTowardsMovement(projectile, 1.0F);
		// Resetting the previous position and rotation keeps the first frame from interpolating
		// from where the entity was created.
		projectile.setOldPosAndRot();
		var state = (AlchemyProjectileState) projectile;
		state.briraRex$alchemy(new AlchemyBinding(session.context(), extracted, session));
		NativeSpellDamage.bind(projectile, session.context());
		// Without a carrier the projectile is spawned directly. With one, the carrier marks the
		// projectile as Ars-driven and sends each hit through session.activate to the native hit
		// handler.
		boolean spawned = motion == null
				? session.world().addFreshEntity(projectile)
				: motion.start(session.world(),
						() -> state.briraRex$arsDriven(true),
						hit -> session.activate(() -> {
							state.briraRex$hit(hit);
							return true;
						}));
		// The flask dose is committed only after a successful spawn, and a failed commit discards
		// the projectile and fails the cast.
		if (spawned && dose != null && !dose.commit()) {
			projectile.discard();
			return false;
		}
		return spawned;
	}

	@Override public boolean tick(CastSession session) {
		return motion == null ? projectile.isRemoved() : motion.tick(session.world());
	}

	@Override public Vec3 incomingDirection() {
		return motion == null ? projectile.getDeltaMovement() : motion.incomingDirection();
	}

	/**
	 * The session is cleared first so later callbacks from the projectile no longer reach this
	 * cast.
	 */
	@Override public void close(CastSession session, CastSession.EndReason reason) {
		((AlchemyProjectileState) projectile).briraRex$session(null);
		if (motion != null) motion.close();
		else projectile.discard();
	}
}
