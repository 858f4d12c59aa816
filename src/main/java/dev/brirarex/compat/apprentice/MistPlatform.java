/*
 * Checks for and applies the mist form effect; apply adds it at amplifier 0, not ambient, with
 * particles hidden but the icon shown, credited to the caster.
 */
package dev.brirarex.compat.apprentice;

import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class MistPlatform {
	public static boolean active(LivingEntity actor) {
		return actor.hasEffect(EffectRegistry.MIST_FORM);
	}

	public static boolean apply(LivingEntity actor, LivingEntity caster, int duration) {
		return actor.addEffect(
			new MobEffectInstance(EffectRegistry.MIST_FORM, duration, 0, false, false, true),
			caster
		);
	}
}
