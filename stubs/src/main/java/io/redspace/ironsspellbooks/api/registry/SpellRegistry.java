// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.registry.SpellRegistry: spell ids mapped to spells.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import io.redspace.ironsspellbooks.spells.NoneSpell;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class SpellRegistry {
    private SpellRegistry() {
    }

    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spells"));
    /** The spell registry, listed among the game's registries. */
    public static final Registry<AbstractSpell> REGISTRY = new MappedRegistry<>(SPELL_REGISTRY_KEY);

    static {
        BuiltInRegistries.REGISTRY.register(SPELL_REGISTRY_KEY.location(), REGISTRY);
    }

    private static final NoneSpell NONE = new NoneSpell();

    /**
     * Both built-in spells are plain BuiltinSpell objects that hold only fixed numbers. Casting
     * one runs just the base onCast, which plays nothing because no finish sound is set. Unlike
     * Iron's own fireball and flaming strike, they launch nothing and deal no damage.
     */
    public static final Supplier<AbstractSpell> FIREBALL_SPELL = builtin(
            new BuiltinSpell("fireball", SchoolRegistry.FIRE, CastType.LONG, 40, 15, 60, 400, 8, 1));
    public static final Supplier<AbstractSpell> FLAMING_STRIKE_SPELL = builtin(
            new BuiltinSpell("flaming_strike", SchoolRegistry.FIRE, CastType.INSTANT, 15, 5, 0, 300, 5, 1));

    private static Supplier<AbstractSpell> builtin(AbstractSpell spell) {
        register(spell);
        return () -> spell;
    }

    /** Adds a spell to the registry under its id (another spell under a taken id is refused). */
    public static AbstractSpell register(AbstractSpell spell) {
        REGISTRY.register(spell.getSpellResource(), spell);
        return spell;
    }

    /** The spell with this id, or {@link #none()}. */
    public static AbstractSpell getSpell(ResourceLocation id) {
        AbstractSpell spell = id == null ? null : REGISTRY.get(id);
        return spell == null ? NONE : spell;
    }

    public static AbstractSpell getSpell(String id) {
        ResourceLocation parsed = id == null ? null : ResourceLocation.tryParse(id);
        return getSpell(parsed);
    }

    public static AbstractSpell none() {
        return NONE;
    }

    /** Every registered spell, in registration order. */
    public static List<AbstractSpell> getSpells() {
        List<AbstractSpell> spells = new ArrayList<>();
        REGISTRY.forEach(spells::add);
        return spells;
    }

    private static final class BuiltinSpell extends AbstractSpell {
        private final ResourceLocation id;

        BuiltinSpell(String path, SchoolType school, CastType type, int baseMana, int manaPerLevel, int castTime,
                     int cooldown, int basePower, int powerPerLevel) {
            this.id = ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path);
            this.schoolType = school;
            this.castType = type;
            this.baseManaCost = baseMana;
            this.manaCostPerLevel = manaPerLevel;
            this.castTime = castTime;
            this.cooldown = cooldown;
            this.baseSpellPower = basePower;
            this.spellPowerPerLevel = powerPerLevel;
        }

        @Override
        public ResourceLocation getSpellResource() {
            return id;
        }
    }
}
