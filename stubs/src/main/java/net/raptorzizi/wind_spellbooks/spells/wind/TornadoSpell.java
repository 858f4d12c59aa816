// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.spells.wind.TornadoSpell: the tornado's numbers per level.
package net.raptorzizi.wind_spellbooks.spells.wind;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class TornadoSpell extends AbstractSpell {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("wind_spellbooks", "tornado");

    public TornadoSpell() {
        castType = CastType.INSTANT;
        baseManaCost = 40;
        manaCostPerLevel = 5;
        baseSpellPower = 4;
        spellPowerPerLevel = 1;
        cooldown = 300;
        maxLevel = 5;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return ID;
    }

    /** Radius in blocks: 2 plus half a block per level. */
    public float getRadius(int spellLevel, LivingEntity caster) {
        return 2F + 0.5F * spellLevel;
    }

    /** Lifetime in ticks: 5 seconds plus one per level. */
    public int getDuration(int spellLevel) {
        return 100 + 20 * spellLevel;
    }

    /** Damage per hit: half the spell power. */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster) * 0.5F;
    }
}
