// Stand-in for Apprentice's Codex FlySwatter: summons a missile launcher that fires a number of times.
package jp.aquafactory.apprenticecodex.spell.flyswatter;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class FlySwatter extends ApprenticeSpell {
    public FlySwatter() {
        super("fly_swatter", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 40, 5, 100, 300);
    }

    /** How many times the weapon fires at this level. */
    public int getActivateCount(int spellLevel, LivingEntity caster) {
        return 1 + Math.max(1, spellLevel) / 2;
    }

    public float getDamage(int spellLevel, LivingEntity caster) {
        return scaled(8.0F, 2.0F, spellLevel, caster);
    }
}
