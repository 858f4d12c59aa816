// Stand-in for Apprentice's Codex CommenceFire: summons a rifle that fires a number of times.
package jp.aquafactory.apprenticecodex.spell.commencefire;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class CommenceFire extends ApprenticeSpell {
    public CommenceFire() {
        super("commence_fire", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 30, 5, 100, 300);
    }

    /** How many times the weapon fires at this level. */
    public int getActivateCount(int spellLevel, LivingEntity caster) {
        return 1 + Math.max(1, spellLevel) / 2;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(8.0F, 2.0F, spellLevel, caster);
    }
}
