// Stand-in for Apprentice's Codex SoundRegistry: the mod's sound events, registered under apprenticecodex:<name>.
package jp.aquafactory.apprenticecodex.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class SoundRegistry {
    private SoundRegistry() {
    }

    public static final RegistryEntry<SoundEvent, SoundEvent> FORCE_FIELD = sound("force_field");
    public static final RegistryEntry<SoundEvent, SoundEvent> SAW_START = sound("saw_start");
    public static final RegistryEntry<SoundEvent, SoundEvent> VANILLA_HOLD_WEAPON = sound("vanilla_hold_weapon");
    public static final RegistryEntry<SoundEvent, SoundEvent> VANILLA_INSCRIBE_MANA = sound("vanilla_inscribe_mana");

    private static RegistryEntry<SoundEvent, SoundEvent> sound(String name) {
        return RegistryEntry.register(BuiltInRegistries.SOUND_EVENT, name,
                SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath("apprenticecodex", name)));
    }
}
