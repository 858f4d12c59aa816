/*
 * Lists each ability with its mana, chant, cooldown, pulse and icon, and maps between abilities,
 * their resource ids and their glyph parts.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.brirarex.platform.Locations;

import net.minecraft.resources.ResourceLocation;

public enum IronAbility {
    /**
     * Constructor order is path, name, mana, chant, cooldown, pulse, icon; icon comes last, unlike
     * in the field declaration.
     */
    UNDEAD_RIFT("undead_rift", "Undead Rift", 300, 40, 300, 0, "blood_vial"),
    FIERY_DAGGER("fiery_dagger", "Fiery Dagger", 35, 0, 0, 0, "cinder_essence"),
    DAGGER_ZONE("dagger_zone", "Dagger Zone", 180, 20, 100, 20, "fire_rune"),
    RING_OF_FIRE("ring_of_fire", "Ring of Fire", 100, 20, 160, 15, "divine_soulshard"),
    EXPULSION("expulsion", "Expulsion", 25, 0, 40, 0, "expulsion_ring"),
    OMINOUS_FIRE_ORB("ominous_fire_orb", "Ominous Fire Orb", 400, 40, 500, 0, "divine_soulshard");

    public final String path, name, icon;
    public final int mana, chant, cooldown, pulse;

    IronAbility(String path, String name, int mana, int chant, int cooldown, int pulse, String icon) {
        this.path = path; this.name = name; this.mana = mana; this.chant = chant;
        this.cooldown = cooldown; this.pulse = pulse; this.icon = icon;
    }

    public ResourceLocation id() { return Locations.id("irons_nouveau", path); }
    public ResourceLocation glyphId() { return Locations.id("irons_nouveau", "glyph_" + path); }

    /**
     * Linear search over all constants; an unknown id returns null.
     */
    public static IronAbility of(ResourceLocation id) {
        for (IronAbility ability : values()) if (ability.id().equals(id)) return ability;
        return null;
    }

    /**
     * Both glyph kinds carry their own ability field; any other part gives null.
     */
    public static IronAbility of(AbstractSpellPart part) {
        return part instanceof AbilityGlyph glyph ? glyph.ability
            : part instanceof AbilityProjectile projectile ? projectile.ability : null;
    }

    /**
     * False when the glyph is not registered, not only when it is disabled.
     */
    public boolean enabled() {
        AbstractSpellPart p = GlyphRegistry.getSpellPart(glyphId());
        return p != null && p.isEnabled();
    }
}
