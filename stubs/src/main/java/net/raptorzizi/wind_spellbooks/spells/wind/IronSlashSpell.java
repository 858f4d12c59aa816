// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.spells.wind.IronSlashSpell: a slash that adds weapon damage to spell power.
package net.raptorzizi.wind_spellbooks.spells.wind;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity;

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

    /** Sweeps a slash two blocks in front of the caster, at chest height, along its view. */
    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        IronSlashEntity slash = new IronSlashEntity(level, entity, getDamage(spellLevel, entity));
        slash.setPos(entity.position().add(entity.getLookAngle().scale(2)).add(0, entity.getBbHeight() / 2, 0));
        slash.setYRot(entity.getYRot());
        level.addFreshEntity(slash);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /** The held weapon's damage plus the spell power. */
    private float getDamage(int spellLevel, LivingEntity caster) {
        return Utils.getWeaponDamage(caster) + getSpellPower(spellLevel, caster);
    }
}
