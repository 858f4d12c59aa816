/*
 * Holds one moon light cast's resolution, anchor and the school weights captured when the scope is
 * built. It derives aim, standby and cut positions from the anchor's current sample. It also runs
 * actions with the scope installed as the thread's current one, inside spell power and native
 * damage frames.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class MoonLightScope {
	/**
	 * Kept per thread; run restores the prior value, so nested runs unwind correctly.
	 */
	private static final ThreadLocal<MoonLightScope> CURRENT = new ThreadLocal<>();
	public final Resolution ctx;
	public final ExecutionAnchor anchor;
	private final SchoolWeights schools = SchoolDamage.current();

	public MoonLightScope(Resolution ctx, ExecutionAnchor anchor) {
		this.ctx = ctx;
		this.anchor = anchor;
	}

	public static MoonLightScope current() {
		return CURRENT.get();
	}

	public Vec3 direction() {
		return this.anchor.sample().direction();
	}

	public float yaw() {
		Vec3 direction = direction();
		// Yaw is atan2(-x, z) in degrees, so direction (1, 0, 0) gives -90.
		return (float) Math.toDegrees(Math.atan2(-direction.x, direction.z));
	}

	public float pitch() {
		Vec3 direction = direction();
		// Pitch is negated, so looking straight up, (0, 1, 0), gives -90.
		return (float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance()));
	}

	public Vec3 standby() {
		return this.anchor.entity() == null
			? this.anchor.sample().origin()
			: this.anchor.sample().origin().add(0D, -0.75D, 0D);
	}

	public Vec3 cutBase() {
		// Position anchors put the cut base 2.02 back along the direction; entity anchors use the
		// entity's position.
		return this.anchor.entity() == null
			? this.anchor.sample().origin().subtract(direction().scale(2.02F))
			: this.anchor.entity().position();
	}

	public <T> T run(Supplier<T> action) {
		MoonLightScope previous = CURRENT.get();
		CURRENT.set(this);
		try {
			return SpellPower.during(
				this.ctx.context(),
				this.schools,
				() -> NativeSpellDamage.during(this.ctx.context(), this.schools, action)
			);
		} finally {
			// The slot is removed rather than set to null when there was no outer scope.
			if (previous == null) CURRENT.remove();
			else CURRENT.set(previous);
		}
	}

	public void bind(Entity payload, boolean fixed) {
		// Fixed binding snapshots the payload's current position and look; otherwise the live
		// anchor is used.
		ExecutionAnchor origin = fixed ? ExecutionAnchor.position(payload.position(), payload.getLookAngle()) : this.anchor;
		CelestialOrigin.bind(payload, this.ctx, origin);
		NativeSpellDamage.bind(payload, this.ctx.context(), this.schools);
	}

	public void nativeChildren(Runnable action) {
		run(() -> EffectResources.paidChildren(this.ctx, 30, () -> {
			action.run();
			return true;
		}));
	}
}
