package dev.brirarex.progression;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * The spell levels an entity has crafted, keyed by spell id. Kept under PlayerPersisted so it
 * survives death.
 */
public record CraftedSpells(Map<ResourceLocation, Integer> levels) {
    private static final String KEY = "irons_nouveau:crafted_spells";

    public CraftedSpells {
        levels = Map.copyOf(levels);
    }

    /** Entries that are not a valid id or not a positive level are skipped. */
    public static CraftedSpells of(LivingEntity entity) {
        CompoundTag stored = entity.getPersistentData().getCompound("PlayerPersisted").getCompound(KEY);
        Map<ResourceLocation, Integer> levels = new LinkedHashMap<>();
        for (String key : stored.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            int level = stored.getInt(key);
            if (id != null && level > 0) levels.put(id, level);
        }
        return new CraftedSpells(levels);
    }

    /** 0 when the spell was never crafted. */
    public int level(ResourceLocation spell) {
        return levels.getOrDefault(spell, 0);
    }
}
