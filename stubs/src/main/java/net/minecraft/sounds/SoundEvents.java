// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers both sounds in the default namespace when the class loads.
 */
public final class SoundEvents {
    private SoundEvents() {
    }

    public static final SoundEvent WOOD_PLACE = register("block.wood.place").value();
    public static final Holder.Reference<SoundEvent> WIND_CHARGE_BURST = register("entity.wind_charge.wind_burst");

    private static Holder.Reference<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return BuiltInRegistries.SOUND_EVENT.register(id, SoundEvent.createVariableRangeEvent(id));
    }
}
