// Stand-in for Apprentice's Codex BloodBrand: throws a kunai that brands its target and bursts.
package jp.aquafactory.apprenticecodex.spell.bloodbrand;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class BloodBrand extends ApprenticeSpell {
    public BloodBrand() {
        super("blood_brand", SchoolRegistry.BLOOD, CastType.INSTANT, 30, 4, 0, 200);
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(6.0F, 1.5F, spellLevel, caster);
    }

    public float getExplodeDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }

    public float getExplodeRange() {
        return 3.0F;
    }
}
