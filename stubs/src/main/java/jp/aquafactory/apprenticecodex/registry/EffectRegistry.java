// Stand-in for Apprentice's Codex EffectRegistry: the mod's status effects, registered under apprenticecodex:<name>.
package jp.aquafactory.apprenticecodex.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class EffectRegistry {
    private EffectRegistry() {
    }

    public static final RegistryEntry<MobEffect, MobEffect> ARCANE_CHARGE = effect("arcane_charge", MobEffectCategory.BENEFICIAL, 0x9B59D0);
    public static final RegistryEntry<MobEffect, MobEffect> DIVINE_POSSESSION = effect("divine_possession", MobEffectCategory.BENEFICIAL, 0xFFE680);
    public static final RegistryEntry<MobEffect, MobEffect> ECHO_SPELL = effect("echo_spell", MobEffectCategory.BENEFICIAL, 0x6A3FA0);
    public static final RegistryEntry<MobEffect, MobEffect> LONG_STRIDE_MOBILITY = effect("long_stride_mobility", MobEffectCategory.BENEFICIAL, 0x7FD4FF);
    public static final RegistryEntry<MobEffect, MobEffect> MIST_FORM = effect("mist_form", MobEffectCategory.BENEFICIAL, 0xB0B8C0);
    public static final RegistryEntry<MobEffect, MobEffect> PALETTE_RECEPTION = effect("palette_reception", MobEffectCategory.BENEFICIAL, 0xE070C0);
    public static final RegistryEntry<MobEffect, MobEffect> PHALANX_STANCE = effect("phalanx_stance", MobEffectCategory.BENEFICIAL, 0xD8C060);
    public static final RegistryEntry<MobEffect, MobEffect> SACRED_SIGN = effect("sacred_sign", MobEffectCategory.HARMFUL, 0xFFF4B0);
    public static final RegistryEntry<MobEffect, MobEffect> SENSE_SENSOR = effect("sense_sensor", MobEffectCategory.BENEFICIAL, 0x50C080);

    private static RegistryEntry<MobEffect, MobEffect> effect(String name, MobEffectCategory category, int color) {
        return RegistryEntry.register(BuiltInRegistries.MOB_EFFECT, name, new MobEffect(category, color) {
        });
    }
}
