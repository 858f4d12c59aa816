/*
 * Subclasses four spell classes so that each also implements its matching access interface, with
 * each accessor returning the wrapped getter's value unchanged, and gathers the subclasses in
 * MIXED.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.mixin.ApprenticeAnchorAccess;
import dev.brirarex.mixin.ApprenticeMantisAccess;
import dev.brirarex.mixin.ApprenticeMistAccess;
import dev.brirarex.mixin.ApprenticeWingsAccess;

import jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlink;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWings;
import jp.aquafactory.apprenticecodex.spell.mantisleap.MantisLeap;
import jp.aquafactory.apprenticecodex.spell.mistform.MistForm;

import net.minecraft.world.entity.LivingEntity;

/** The self buff and movement spells with the accessors their mixins add: each invoker calls the method it names. */
final class SelfBuffMixins {
	/**
	 * Four entries, one per subclass below; SelfBuffMovementTest names this class in its
	 * MixinRuntime.Mixes annotation.
	 */
	static final Class<?>[] MIXED = {MixedMistForm.class, MixedDemicreatorWings.class, MixedAnchorBlink.class,
			MixedMantisLeap.class};

	/**
	 * Never instantiated; the class exists to carry MIXED.
	 */
	private SelfBuffMixins() {}
}

/**
 * Exposes MistForm's duration for a rank and actor through ApprenticeMistAccess, passing both
 * arguments through.
 */
final class MixedMistForm extends MistForm implements ApprenticeMistAccess {
	public MixedMistForm() {}
	public int briraRex$duration(int rank, LivingEntity actor) { return getDuration(rank, actor); }
}

/**
 * The wings access needs two values for a level and caster: the activation area, returned as the
 * radius, and the duration.
 */
final class MixedDemicreatorWings extends DemicreatorWings implements ApprenticeWingsAccess {
	public MixedDemicreatorWings() {}
	public int briraRex$radius(int level, LivingEntity caster) { return getActivateArea(level, caster); }
	public int briraRex$duration(int level, LivingEntity caster) { return getDuration(level, caster); }
}

/**
 * Anchor blink gives three values: speed takes no arguments, while damage and anchor establishment
 * range depend on level and caster.
 */
final class MixedAnchorBlink extends AnchorBlink implements ApprenticeAnchorAccess {
	public MixedAnchorBlink() {}
	public float briraRex$damage(int level, LivingEntity caster) { return getDamage(level, caster); }
	public float briraRex$speed() { return getSpeed(); }
	public float briraRex$range(int level, LivingEntity caster) { return getAnchorEstablishmentRange(level, caster); }
}

/**
 * Mantis leap exposes only its damage for a rank and actor.
 */
final class MixedMantisLeap extends MantisLeap implements ApprenticeMantisAccess {
	public MixedMantisLeap() {}
	public float briraRex$damage(int rank, LivingEntity actor) { return getDamage(rank, actor); }
}
