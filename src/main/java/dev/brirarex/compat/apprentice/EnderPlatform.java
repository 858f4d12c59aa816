/*
 * Reads the arcane charge effect as a charge count and clears it.
 */
package dev.brirarex.compat.apprentice;

import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public final class EnderPlatform {
    public static int charges(LivingEntity entity) {
        MobEffectInstance effect = entity.getEffect(EffectRegistry.ARCANE_CHARGE);
        // The count is the amplifier plus one, so amplifier 0 means 1 charge and an absent effect
        // means 0.
        return effect == null ? 0 : effect.getAmplifier() + 1;
    }

    public static void consumeCharges(LivingEntity entity) {
        // Removing the effect consumes all charges at once.
        entity.removeEffect(EffectRegistry.ARCANE_CHARGE);
    }

    private EnderPlatform() {}
}
