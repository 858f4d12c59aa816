// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.registries.SoundRegistry: the Iron's sounds the mod plays.
package io.redspace.ironsspellbooks.registries;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class SoundRegistry {
    private SoundRegistry() {
    }

    public static final Supplier<SoundEvent> SMALL_LIGHTNING_STRIKE = register("small_lightning_strike");

    private static Supplier<SoundEvent> register(String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
        SoundEvent sound = SoundEvent.createVariableRangeEvent(id);
        // Registers at class load, unlike Iron's Spells, which uses a deferred register.
        BuiltInRegistries.SOUND_EVENT.register(id, sound);
        return () -> sound;
    }
}
