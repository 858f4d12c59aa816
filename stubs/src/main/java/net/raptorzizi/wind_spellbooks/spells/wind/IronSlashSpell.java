// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.spells.wind.IronSlashSpell: a slash that adds weapon damage to spell power.
package net.raptorzizi.wind_spellbooks.spells.wind;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class IronSlashSpell extends AbstractSpell {
    private static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("wind_spellbooks", "iron_slash");

    public IronSlashSpell() {
        castType = CastType.INSTANT;
        baseManaCost = 30;
        manaCostPerLevel = 5;
        baseSpellPower = 6;
        spellPowerPerLevel = 2;
        cooldown = 200;
        maxLevel = 5;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return ID;
    }

    /** The held weapon's damage plus the spell power. */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return Utils.getWeaponDamage(caster) + getSpellPower(spellLevel, caster);
    }
}
