// Stand-in for the common setup of Apprentice's Codex spells: an Iron's spell with its apprenticecodex:<name> id, school, mana cost, cast time and cooldown.
package jp.aquafactory.apprenticecodex.spell;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public abstract class ApprenticeSpell extends AbstractSpell {
    private final ResourceLocation id;

    protected ApprenticeSpell(String name, SchoolType school, CastType castType, int baseMana, int manaPerLevel,
                              int castTime, int cooldown) {
        this.id = ResourceLocation.fromNamespaceAndPath("apprenticecodex", name);
        this.schoolType = school;
        this.castType = castType;
        this.baseManaCost = baseMana;
        this.manaCostPerLevel = manaPerLevel;
        this.castTime = castTime;
        this.cooldown = cooldown;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return id;
    }

    /** base + perLevel * (level - 1), scaled by the caster's spell power in this school. */
    protected float scaled(float base, float perLevel, int spellLevel, LivingEntity caster) {
        return (float) ((base + perLevel * (Math.max(1, spellLevel) - 1)) * getEntityPowerMultiplier(caster));
    }
}
