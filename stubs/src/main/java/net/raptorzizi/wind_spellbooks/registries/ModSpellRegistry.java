// Stand-in for the Wind spell mod's spell registration: its seven spells in Iron's spell registry under wind_spellbooks ids.
package net.raptorzizi.wind_spellbooks.registries;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.raptorzizi.wind_spellbooks.spells.wind.AlmightyPushSpell;
import net.raptorzizi.wind_spellbooks.spells.wind.IronSlashSpell;
import net.raptorzizi.wind_spellbooks.spells.wind.TornadoSpell;

public final class ModSpellRegistry {
    private ModSpellRegistry() {
    }

    static {
        SpellRegistry.register(new TornadoSpell());
        SpellRegistry.register(new AlmightyPushSpell());
        SpellRegistry.register(new IronSlashSpell());
        for (String name : List.of("wind_blade", "tailwind", "wind_jump", "aeropic"))
            SpellRegistry.register(new PlainSpell(name));
    }

    /** Loads this class, so every Wind spell is in Iron's registry. */
    public static void register() {
    }

    private static final class PlainSpell extends AbstractSpell {
        private final ResourceLocation id;

        PlainSpell(String name) {
            id = ResourceLocation.fromNamespaceAndPath("wind_spellbooks", name);
            schoolType = SchoolRegistry.EVOCATION;
            castType = CastType.INSTANT;
            baseManaCost = 25;
            manaCostPerLevel = 5;
            cooldown = 200;
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }
    }
}
