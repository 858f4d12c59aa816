/*
 * Casts a homing missile salvo at a hit location. It first decides whether the hit names a hostile
 * entity, picks an anchor from that, then starts a cast session. The session's execution spawns a
 * launcher and locks it onto targets around one chosen entity before firing. The session runs
 * until the launcher is removed or the anchor stops being valid. Closing the session marks the
 * binding as ending and discards any launcher that was created.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;

import java.util.List;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.flyswatter.FlySwatterLauncherEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class MissileSalvoAdapter implements LocationSpellAdapter {
	@Override
	public boolean applyAt(Resolution raw, HitResult hit) {
		Entity selected = hit instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
		// An entity hit counts as an enemy only if it is a valid combat target for the damage
		// owner and is not allied with the caster.
		boolean claimedEnemy = selected != null
			&& CombatTools.isValidCombatTarget(selected, raw.damageOwner())
			&& !Allies.areAllies(raw.caster(), selected);
		// Enemy hits anchor at the eyes of the executor, or of the caster when there is no
		// executor, with zero offset; any other hit uses the beneficial anchor.
		ExecutionAnchor anchor = claimedEnemy
			? ExecutionAnchor.entity(
			raw.executor() == null ? raw.caster() : raw.executor(),
			ExecutionAnchor.Basis.EYES,
			Vec3.ZERO
		)
			: ApprenticeAnchors.beneficial(raw, hit);
		// Failing here returns false before any session or entity is created.
		if (anchor == null || !anchor.valid(raw.world(), raw.context())) return false;

		Resolution ctx = raw.withTarget(hit).withExecutor(anchor.entity());
		CastPlan plan = new CastPlan(
			raw.definition().glyphId(),
			raw.definition().spellId(),
			raw.level(),
			(float) raw.power(),
			new CastModifiers(0, 1D),
			70
		);
		CastContext frame = ctx.context();
		// Only an enemy hit pre-selects a target; otherwise start falls back to assisted aim.
		Entity target = claimedEnemy ? selected : null;
		CastExecution execution = new CastExecution() {
			FlySwatterLauncherEntity launcher;
			GunBinding binding;

			@Override
			public boolean start(CastSession session) {
				this.launcher = new FlySwatterLauncherEntity(EntityRegistry.FLY_SWATTER_LAUNCHER.get(), raw.world(), raw.damageOwner());
				this.launcher.setDamage(GunKind.MISSILE.damage(raw));
				// The launcher radius is 3 plus the AoE radius, so an AoE radius of 1 gives 4.
				this.launcher.setRadius((float) (3D + AugmentScaling.radius(raw.stats().getAoeMultiplier())));
				this.binding = new GunBinding(ctx, anchor, GunKind.MISSILE, session, this.launcher);
				((NativeGunState) this.launcher).briraRex$gun(this.binding);
				this.launcher.setCombatOwnerUuid(raw.damageOwner().getUUID());
				ApprenticeAnchors.place(this.launcher, this.binding.standby(), anchor.sample().direction());
				// A one-element array lets the lambda below write the assisted-aim result.
				Entity[] chosen = new Entity[] {target};
				if (chosen[0] == null) {
					// Assisted aim runs inside the binding, from the damage owner, with 128 and a
					// valid-combat-target filter as arguments.
					this.binding.run(() -> chosen[0] = SummonedFirearmTools.resolveAssistedAim(
						raw.damageOwner(),
						128D,
						candidate -> CombatTools.isValidCombatTarget(candidate, raw.damageOwner())
					).hitEntity());
				}
				// The target is rechecked whether it was claimed or found by aim assist; returning
				// false fails start.
				if (chosen[0] == null || !CombatTools.isValidCombatTarget(chosen[0], raw.damageOwner())) return false;

				// Candidates are living, valid, non-allied entities in the chosen target's box,
				// inflated by the AoE radius, with the launcher excluded.
				List<Entity> candidates = raw.world().getEntities(
					this.launcher,
					chosen[0].getBoundingBox().inflate(AugmentScaling.radius(raw.stats().getAoeMultiplier())),
					candidate -> candidate.isAlive()
						&& CombatTools.isValidCombatTarget(candidate, raw.damageOwner())
						&& !Allies.areAllies(raw.caster(), candidate)
				);
				// An empty search still leaves the chosen target to lock onto.
				if (candidates.isEmpty()) candidates = List.of(chosen[0]);
				int shots = GunKind.MISSILE.shots(raw.spell(), raw.level(), raw.caster());
				// Shots are spread round-robin, so 5 shots over candidates A and B lock A, B, A,
				// B, A.
				for (int i = 0; i < shots; i++) this.launcher.addLockOnTarget(candidates.get(i % candidates.size()));
				this.launcher.setOldPosAndRot();
				// If the spawn fails, start returns false before any firing.
				if (!EffectResources.spawnOnce(ctx, this.launcher, 85)) return false;
				this.binding.run(() -> {
					this.launcher.startFiring(raw.world(), raw.damageOwner());
					this.launcher.releaseWeapon();
				});
				return true;
			}

			@Override
			public boolean tick(CastSession session) {
				// Returning true ends the session.
				return this.launcher.isRemoved() || !anchor.valid(raw.world(), frame);
			}

			@Override
			public void close(CastSession session, CastSession.EndReason reason) {
				// Both fields are null-checked because start can return before assigning them.
				if (this.binding != null) this.binding.ending = true;
				if (this.launcher != null) this.launcher.discard();
			}
		};
		// The aim supplier resamples the anchor pose on every call, so the aim follows a moving
		// anchor; mana is billed through the trigger context.
		return CastSessions.start(new CastSession(
			raw.world(),
			frame,
			plan,
			() -> {
				ExecutionAnchor.Pose pose = anchor.sample();
				return new CastAim(pose.origin(), pose.direction(), null);
			},
			execution,
			ignored -> { }
		).billing(TriggerMana.of(frame), true));
	}
}
