// Stand-in for the Wind mod's TornadoSpell as the game runs it: the stand-in in stubs/ with the project's WindTornadoAccess
// woven in, as the mixin runtime does; it shadows that stand-in on the test classpath because Iron's registry holds the
// instance the Wind mod registered, so no test subclass can stand in for it.
package net.raptorzizi.wind_spellbooks.spells.wind;

import dev.brirarex.mixin.WindTornadoAccess;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public class TornadoSpell extends AbstractSpell implements WindTornadoAccess {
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

    public float getRadius(int spellLevel, LivingEntity caster) {
        return 2F + 0.5F * spellLevel;
    }

    public int getDuration(int spellLevel) {
        return 100 + 20 * spellLevel;
    }

    private float getDamage(int spellLevel, LivingEntity caster) {
        return getSpellPower(spellLevel, caster) * 0.5F;
    }

    // WindTornadoAccess: the @Invoker of getDamage
    @Override
    public float briraRex$damage(int spellLevel, LivingEntity caster) {
        return getDamage(spellLevel, caster);
    }
}
