/*
 * Links one alchemy projectile to the cast that fired it. run makes the binding the thread's
 * current one while the original impact code executes inside the spell power and native damage
 * scopes, so the static hooks cloud and protects can find it from code that has no reference to
 * it. hit decides whether an impact counts and reports it to the session once.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.projectile.ImpactTriggers;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;

import java.util.List;

import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Binds alchemy projectile impact handling to one cast context. */
public final class AlchemyBinding {
	/**
	 * Set only for the length of run; the previous value is restored afterwards, so nested runs
	 * unwind correctly.
	 */
	private static final ThreadLocal<AlchemyBinding> CURRENT = new ThreadLocal<>();

	public final CastContext context;
	public final boolean extracted;
	/**
	 * Captured when the binding is built, so the impact uses the school weights that were in
	 * effect at cast time.
	 */
	private final SchoolWeights schools = SchoolDamage.current();
	public CastSession session;
	private boolean cloudCreated;

	public AlchemyBinding(CastContext context, boolean extracted, CastSession session) {
		this.context = context;
		this.extracted = extracted;
		this.session = session;
	}

	public void run(Runnable action) {
		var old = CURRENT.get();
		CURRENT.set(this);
		try {
			SpellPower.during(context, schools, () -> NativeSpellDamage.during(context, schools, () -> {
				action.run();
				return true;
			}));
		} finally {
			if (old == null) CURRENT.remove();
			else CURRENT.set(old);
		}
	}

	/**
	 * Removed projectiles are ignored, and one whose session no longer permits it is discarded
	 * without any impact. Health, absorption and effects are recorded before the original hit runs
	 * so that changes it makes can be detected.
	 */
	public void hit(Entity projectile, HitResult hit, Runnable original) {
		if (projectile.isRemoved()) return;
		if (session != null && !session.permitted()) {
			projectile.discard();
			return;
		}
		projectile.setPos(hit.getLocation());
		LivingEntity living = hit instanceof EntityHitResult entityHit
				&& entityHit.getEntity() instanceof LivingEntity target ? target : null;
		float health = living == null ? 0 : living.getHealth();
		float absorption = living == null ? 0 : living.getAbsorptionAmount();
		var effects = extracted && living != null ? snapshot(living) : List.<String>of();
		// Reset so that only a cloud spawned during this resolve, reported through cloud, is
		// counted.
		cloudCreated = false;
		boolean accepted = ImpactTriggers.resolve(hit,
				ImpactTriggers.Policy.ENTITY_DAMAGE, () -> run(original));
		// Extracted potions also count as a hit when they changed the target's health or effects
		if (extracted && living != null) {
			accepted |= health != living.getHealth()
					|| absorption != living.getAbsorptionAmount()
					|| !effects.equals(snapshot(living));
		}
		// A lingering extracted potion counts only if it produced a cloud, which overrides the
		// earlier result.
		if (extracted && projectile instanceof ThrownPotion potion
				&& potion.getItem().is(Items.LINGERING_POTION)) {
			accepted = cloudCreated;
		}
		if (session != null && (accepted || cloudCreated)) session.impact(hit);
	}

	/**
	 * Each effect becomes "descriptionId:amplifier:duration", sorted, so two snapshots compare
	 * equal only when no effect, level or remaining time changed.
	 */
	private static List<String> snapshot(LivingEntity target) {
		return target.getActiveEffects().stream()
				.map(instance -> instance.getDescriptionId() + ":"
						+ instance.getAmplifier() + ":" + instance.getDuration())
				.sorted().toList();
	}

	/**
	 * Does nothing outside run or for entities that are not area effect clouds. Otherwise it marks
	 * the cloud as created and binds cast damage to it.
	 */
	public static void cloud(Entity cloud) {
		var binding = CURRENT.get();
		if (binding == null || !(cloud instanceof AreaEffectCloud)) return;
		binding.cloudCreated = true;
		NativeSpellDamage.bind(cloud, binding.context, binding.schools);
	}

	/**
	 * True only inside a run of a non-extracted binding, for a target other than the caster that
	 * Allies reports as the caster's ally.
	 */
	public static boolean protects(Entity target) {
		var binding = CURRENT.get();
		return binding != null && !binding.extracted
				&& target != binding.context.caster()
				&& Allies.areAllies(binding.context.caster(), target);
	}
}
