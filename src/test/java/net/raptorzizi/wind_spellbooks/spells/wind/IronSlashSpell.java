// Stand-in for the Wind mod's IronSlashSpell as the game runs it: the stand-in in stubs/ with the project's
// WindWeaponPowerMixin and (from Iron's AbstractSpell) WindPowerCasterMixin woven in, as the mixin runtime does; it shadows
// that stand-in on the test classpath because Iron's registry holds the instance the Wind mod registered.
package net.raptorzizi.wind_spellbooks.spells.wind;

import dev.brirarex.bridge.Resolution;
import dev.brirarex.compat.wind.WindNativeAction;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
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

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        IronSlashEntity slash = new IronSlashEntity(level, entity, getDamage(spellLevel, entity));
        slash.setPos(entity.position().add(entity.getLookAngle().scale(2)).add(0, entity.getBbHeight() / 2, 0));
        slash.setYRot(entity.getYRot());
        level.addFreshEntity(slash);
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return briraRex$weapon(caster) + getSpellPower(spellLevel, caster);
    }

    // WindWeaponPowerMixin.briraRex$weapon wraps Utils.getWeaponDamage in getDamage
    private float briraRex$weapon(LivingEntity actor) {
        Resolution context = WindNativeAction.current();
        if (context != null && context.caster().getAttribute(Attributes.ATTACK_DAMAGE) == null) return 0F;
        return Utils.getWeaponDamage(context == null ? actor : context.caster());
    }

    // WindPowerCasterMixin.briraRex$windPower modifies the entity at the head of AbstractSpell.getSpellPower
    @Override
    public float getSpellPower(int spellLevel, Entity sourceEntity) {
        return super.getSpellPower(spellLevel, WindNativeAction.powerCaster(this, sourceEntity));
    }
}
