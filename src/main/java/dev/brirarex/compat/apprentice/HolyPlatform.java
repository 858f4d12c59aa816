package dev.brirarex.compat.apprentice;

import io.redspace.ironsspellbooks.registries.MobEffectRegistry;

import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.world.entity.LivingEntity;

/** Whether an entity carries a holy mark (Sacred Sign or Guiding Bolt). */
public final class HolyPlatform {
    public static boolean marked(LivingEntity entity) {
        // Either effect counts. They come from two different registries.
        return entity.hasEffect(EffectRegistry.SACRED_SIGN)
                || entity.hasEffect(MobEffectRegistry.GUIDING_BOLT);
    }

    private HolyPlatform() {}
}
