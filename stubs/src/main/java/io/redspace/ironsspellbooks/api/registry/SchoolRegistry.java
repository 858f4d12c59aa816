// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.registry.SchoolRegistry: the schools of magic, by id.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;

public final class SchoolRegistry {
    private SchoolRegistry() {
    }

    /**
     * A plain map filled as the class loads holds only the nine schools below, whereas Iron's
     * Spells keeps schools in its own registry fed by a DeferredRegister, where other mods can add
     * theirs.
     */
    private static final Map<ResourceLocation, SchoolType> SCHOOLS = new LinkedHashMap<>();

    public static final SchoolType FIRE = register("fire", AttributeRegistry.FIRE_SPELL_POWER);
    public static final SchoolType ICE = register("ice", AttributeRegistry.ICE_SPELL_POWER);
    public static final SchoolType LIGHTNING = register("lightning", AttributeRegistry.LIGHTNING_SPELL_POWER);
    public static final SchoolType HOLY = register("holy", AttributeRegistry.HOLY_SPELL_POWER);
    public static final SchoolType ENDER = register("ender", AttributeRegistry.ENDER_SPELL_POWER);
    public static final SchoolType BLOOD = register("blood", AttributeRegistry.BLOOD_SPELL_POWER);
    public static final SchoolType EVOCATION = register("evocation", AttributeRegistry.EVOCATION_SPELL_POWER);
    public static final SchoolType NATURE = register("nature", AttributeRegistry.NATURE_SPELL_POWER);
    public static final SchoolType ELDRITCH = register("eldritch", AttributeRegistry.ELDRITCH_SPELL_POWER);

    private static SchoolType register(String path, Holder<Attribute> power) {
        SchoolType school = new SchoolType(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), power);
        SCHOOLS.put(school.getId(), school);
        return school;
    }

    /** The school with this id, or null. */
    public static synchronized SchoolType getSchool(ResourceLocation id) {
        return SCHOOLS.get(id);
    }
}
