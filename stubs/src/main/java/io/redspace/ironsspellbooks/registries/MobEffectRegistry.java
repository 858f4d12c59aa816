// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.registries.MobEffectRegistry: the Iron's effects the mod checks, registered as mob effects.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class MobEffectRegistry {
    private MobEffectRegistry() {
    }

    public static final Holder<MobEffect> OAKSKIN = register("oakskin", MobEffectCategory.BENEFICIAL, 0x8b6a3e);
    public static final Holder<MobEffect> CHARGED = register("charged", MobEffectCategory.BENEFICIAL, 0x4cc4ff);
    public static final Holder<MobEffect> GUIDING_BOLT = register("guided", MobEffectCategory.HARMFUL, 0xfff2a0);

    private static Holder<MobEffect> register(String path, MobEffectCategory category, int color) {
        // Bare effects with no behavior of their own, unlike Iron's Spells' Oakskin and Charged.
        return BuiltInRegistries.MOB_EFFECT.register(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path),
                new MobEffect(category, color) {
                });
    }
}
