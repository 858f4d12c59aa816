// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.spells.wind.AlmightyPushSpell: the push's numbers per level.
package net.raptorzizi.wind_spellbooks.spells.wind;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class AlmightyPushSpell extends AbstractSpell {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("wind_spellbooks", "almighty_push");

    public AlmightyPushSpell() {
        castType = CastType.INSTANT;
        baseManaCost = 50;
        manaCostPerLevel = 10;
        baseSpellPower = 1;
        spellPowerPerLevel = 1;
        cooldown = 400;
        maxLevel = 5;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return ID;
    }

    /** Radius of the push in blocks. */
    public float getRange(int spellLevel, LivingEntity caster) {
        return 3F + spellLevel;
    }

    /** Push strength, scaled by the caster's spell power. */
    public float getStrength(int spellLevel, LivingEntity caster) {
        return (1F + 0.25F * spellLevel) * (float) getEntityPowerMultiplier(caster);
    }

    /** Lifetime of the push in ticks. */
    public int getDuration(int spellLevel) {
        return 10 + 2 * spellLevel;
    }
}
