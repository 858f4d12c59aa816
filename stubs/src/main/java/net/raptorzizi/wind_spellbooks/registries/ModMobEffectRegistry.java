// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.registries.ModMobEffectRegistry: its effects, registered as mob effects.
package net.raptorzizi.wind_spellbooks.registries;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.raptorzizi.wind_spellbooks.effect.AeropicEffect;

public final class ModMobEffectRegistry {
    public static final Holder<MobEffect> TAILWIND = BuiltInRegistries.MOB_EFFECT.register(
            ResourceLocation.fromNamespaceAndPath("wind_spellbooks", "tailwind"),
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xc8f0ff) {
            });
    public static final Holder<MobEffect> AEROPIC = BuiltInRegistries.MOB_EFFECT.register(
            ResourceLocation.fromNamespaceAndPath("wind_spellbooks", "aeropic"), new AeropicEffect());

    private ModMobEffectRegistry() {
    }
}
