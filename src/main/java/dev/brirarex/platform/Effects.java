package dev.brirarex.platform;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Effect checks and changes for effects handed over as suppliers (registry holders or lambdas). */
public final class Effects {
	private Effects() {}

	public static boolean has(LivingEntity entity, Supplier<? extends MobEffect> effect) {
		return entity.hasEffect(holder(effect));
	}

	public static boolean remove(LivingEntity entity, Supplier<? extends MobEffect> effect) {
		return entity.removeEffect(holder(effect));
	}

	public static MobEffectInstance create(Supplier<? extends MobEffect> effect, int duration, int amplifier,
			boolean ambient, boolean visible, boolean showIcon) {
		return new MobEffectInstance(holder(effect), duration, amplifier, ambient, visible, showIcon);
	}

	/**
	 * Null when the entity lacks the effect, otherwise "amplifier:duration", so two snapshots differ
	 * once the effect was applied, strengthened or refreshed in between.
	 */
	public static String snapshot(LivingEntity entity, Supplier<? extends MobEffect> effect) {
		MobEffectInstance instance = entity.getEffect(holder(effect));
		return instance == null ? null : instance.getAmplifier() + ":" + instance.getDuration();
	}

	/** A registry holder is used as is; any other supplier is wrapped through the effect registry. */
	@SuppressWarnings("unchecked")
	private static Holder<MobEffect> holder(Supplier<? extends MobEffect> effect) {
		if (effect instanceof Holder<?> holder) return (Holder<MobEffect>) holder;
		return BuiltInRegistries.MOB_EFFECT.wrapAsHolder(effect.get());
	}
}
