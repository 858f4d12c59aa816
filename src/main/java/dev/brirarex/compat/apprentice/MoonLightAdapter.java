package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeMoonLightAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import jp.aquafactory.apprenticecodex.item.multicastechostaff.MulticastEchoStaffAttackHandler;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.AbstractSummonWeaponSpell;
import jp.aquafactory.apprenticecodex.spell.moonlight.MoonLight;
import jp.aquafactory.apprenticecodex.spell.moonlight.MoonLightKatanaEntity;

import net.minecraft.world.phys.HitResult;

/**
 * Summons a moon light katana at a beneficial anchor and runs the spell's weapon completion
 * through a cast session. A MoonLightScope shared by the katana and the execution carries the
 * resolution, anchor and school weights. Start spawns the katana in standby, and the first tick
 * places it again and runs the spell's completion inside the scope. Ticking goes on until the
 * katana is removed or the anchor becomes invalid, and close always releases the weapon instead of
 * discarding it.
 */
public final class MoonLightAdapter implements LocationSpellAdapter {
	@Override
	public boolean applyAt(Resolution raw, HitResult hit) {
		ExecutionAnchor anchor = ApprenticeAnchors.beneficial(raw, hit);
		if (anchor == null) return false;
		Resolution ctx = raw.withTarget(hit).withExecutor(anchor.entity());
		MoonLightScope scope = new MoonLightScope(ctx, anchor);
		CastPlan plan = new CastPlan(
			ctx.definition().glyphId(),
			ctx.definition().spellId(),
			ctx.level(),
			(float) ctx.power(),
			new CastModifiers(0, 1D),
			12
		);
		CastExecution execution = new CastExecution() {
			MoonLightKatanaEntity weapon;
			// Ensures the spell completion runs only on the first tick after start.
			boolean released;

			@Override
			public List<ExecutionClaim> claims(CastSession session) {
				// An entity anchor is claimed for action so that the anchored entity is marked as
				// busy; position anchors claim nothing.
				return anchor.entity() == null ? List.of() : List.of(ExecutionClaim.action(anchor.entity()));
			}

			@Override
			public boolean start(CastSession session) {
				this.weapon = new MoonLightKatanaEntity(EntityRegistry.MOON_LIGHT_KATANA.get(), ctx.world(), ctx.damageOwner());
				((MoonLightState) this.weapon).briraRex$moon(scope);
				this.weapon.setCombatOwnerUuid(ctx.damageOwner().getUUID());
				this.weapon.setDamage(((ApprenticeMoonLightAccess) ctx.spell()).briraRex$damage(ctx.level(), ctx.caster()));
				ApprenticeAnchors.place(this.weapon, scope.standby(), scope.direction());
				this.weapon.setOldPosAndRot();
				// Binding with fixed false ties the katana's origin to the live anchor rather than
				// a snapshot of its spawn spot.
				scope.bind(this.weapon, false);
				// If spawning fails, start returns false before the weapon is tracked or set to
				// standby.
				if (!EffectResources.spawnOnce(ctx, this.weapon, 30)) return false;
				MulticastEchoStaffAttackHandler.trackWeaponAttack(this.weapon);
				this.weapon.setStandby();
				return true;
			}

			@Override
			public boolean tick(CastSession session) {
				// Returning true ends the session; in every other case tick returns false and the
				// session keeps running.
				if (this.weapon.isRemoved() || !anchor.valid(ctx.world(), ctx.context())) return true;
				if (!this.released) {
					this.released = true;
					// The weapon is placed again from the current anchor pose, because the anchor
					// may have moved since start.
					ApprenticeAnchors.place(this.weapon, scope.standby(), scope.direction());
					// The completion runs inside the scope's paid-children wrapper and
					// CelestialOrigin, with the caster and a newly built MagicData.
					scope.nativeChildren(() -> CelestialOrigin.run(this.weapon, () -> {
						MoonLight spell = (MoonLight) ctx.spell();
						AbstractSummonWeaponSpell.CompleteCastTypes result = spell.onCastCompleteWithWeapon(
							ctx.world(),
							ctx.level(),
							ctx.caster(),
							new MagicData(),
							false,
							this.weapon
						);
						// The weapon is released only when the spell reports RELEASE_WEAPON.
						if (result == AbstractSummonWeaponSpell.CompleteCastTypes.RELEASE_WEAPON) this.weapon.releaseWeapon();
					}));
				}
				return false;
			}

			@Override
			public void close(CastSession session, CastSession.EndReason reason) {
				if (this.weapon != null) this.weapon.releaseWeapon();
			}
		};
		return CastSessions.start(new CastSession(
			ctx.world(),
			ctx.context(),
			plan,
			() -> {
				ExecutionAnchor.Pose pose = anchor.sample();
				return new CastAim(pose.origin(), pose.direction(), null);
			},
			execution,
			in -> { }
		).billing(TriggerMana.of(ctx.context()), true));
	}
}
