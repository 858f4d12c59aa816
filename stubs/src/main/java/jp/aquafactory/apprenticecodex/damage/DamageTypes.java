// Stand-in for Apprentice's Codex DamageTypes: the mod's damage type keys, each bound to its DamageType.
package jp.aquafactory.apprenticecodex.damage;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypes {
    private DamageTypes() {
    }

    private static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("damage_type"));
    private static final Map<ResourceKey<DamageType>, Holder.Reference<DamageType>> HOLDERS = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> SHOCK = key("shock");
    public static final ResourceKey<DamageType> LIGHTNING_ARROW = key("lightning_arrow");
    /** Damage dealt by the mod's summoned weapons and spell entities. */
    public static final ResourceKey<DamageType> SPELL = key("spell");

    private static ResourceKey<DamageType> key(String name) {
        ResourceKey<DamageType> key = ResourceKey.create(REGISTRY, ResourceLocation.fromNamespaceAndPath("apprenticecodex", name));
        HOLDERS.put(key, new Holder.Reference<>(key, new DamageType("apprenticecodex." + name)));
        return key;
    }

    /** The holder of a damage type key; keys the mod does not define get a plain type named after their path. */
    public static synchronized Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return HOLDERS.computeIfAbsent(key, k -> new Holder.Reference<>(k, new DamageType(k.location().getPath())));
    }
}
