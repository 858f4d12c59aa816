// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.registry.AttributeRegistry: the spell attributes, registered in the attribute registry.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public final class AttributeRegistry {
    private AttributeRegistry() {
    }

    public static final Holder<Attribute> MAX_MANA = register("max_mana", 100, 0, 1_000_000);
    public static final Holder<Attribute> MANA_REGEN = register("mana_regen", 1, 0, 100);
    public static final Holder<Attribute> COOLDOWN_REDUCTION = register("cooldown_reduction", 1, -100, 100);
    public static final Holder<Attribute> SPELL_POWER = register("spell_power", 1, -100, 100);
    public static final Holder<Attribute> CAST_TIME_REDUCTION = register("cast_time_reduction", 1, -100, 100);
    public static final Holder<Attribute> CASTING_MOVESPEED = register("casting_movespeed", 1, 0, 10);
    public static final Holder<Attribute> SUMMON_DAMAGE = register("summon_damage", 1, -100, 100);
    public static final Holder<Attribute> FIRE_SPELL_POWER = register("fire_spell_power", 1, -100, 100);
    public static final Holder<Attribute> ICE_SPELL_POWER = register("ice_spell_power", 1, -100, 100);
    public static final Holder<Attribute> LIGHTNING_SPELL_POWER = register("lightning_spell_power", 1, -100, 100);
    public static final Holder<Attribute> HOLY_SPELL_POWER = register("holy_spell_power", 1, -100, 100);
    public static final Holder<Attribute> ENDER_SPELL_POWER = register("ender_spell_power", 1, -100, 100);
    public static final Holder<Attribute> BLOOD_SPELL_POWER = register("blood_spell_power", 1, -100, 100);
    public static final Holder<Attribute> EVOCATION_SPELL_POWER = register("evocation_spell_power", 1, -100, 100);
    public static final Holder<Attribute> NATURE_SPELL_POWER = register("nature_spell_power", 1, -100, 100);
    public static final Holder<Attribute> ELDRITCH_SPELL_POWER = register("eldritch_spell_power", 1, -100, 100);

    /**
     * Each attribute goes straight into the built-in attribute registry as soon as this class
     * loads, whereas Iron's Spells adds its attributes through a NeoForge DeferredRegister during
     * registration.
     */
    private static Holder<Attribute> register(String path, double defaultValue, double min, double max) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
        return BuiltInRegistries.ATTRIBUTE.register(id,
                new RangedAttribute("attribute.irons_spellbooks." + path, defaultValue, min, max));
    }

    /** The entity's value of the attribute, or its default when the entity has no such attribute. */
    public static double value(LivingEntity entity, Holder<Attribute> attribute) {
        if (entity == null || entity.getAttribute(attribute) == null) return attribute.value().getDefaultValue();
        return entity.getAttributeValue(attribute);
    }
}
