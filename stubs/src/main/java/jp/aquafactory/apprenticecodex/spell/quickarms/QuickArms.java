// Stand-in for Apprentice's Codex QuickArms: summons a handgun that fires a few quick shots.
package jp.aquafactory.apprenticecodex.spell.quickarms;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class QuickArms extends ApprenticeSpell {
    public QuickArms() {
        super("quick_arms", SchoolRegistry.EVOCATION, CastType.INSTANT, 20, 3, 0, 120);
    }

    /** How many shots the handgun fires at this level. */
    public int getActivateCount(int spellLevel, LivingEntity caster) {
        return 2 + Math.max(1, spellLevel) / 2;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(4.0F, 1.0F, spellLevel, caster);
    }
}
