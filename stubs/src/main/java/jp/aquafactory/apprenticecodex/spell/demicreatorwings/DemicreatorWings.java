// Stand-in for Apprentice's Codex DemicreatorWings: gives the caster wings and a core that works an area around them for a while.
package jp.aquafactory.apprenticecodex.spell.demicreatorwings;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;
import net.minecraft.world.entity.LivingEntity;

public class DemicreatorWings extends ApprenticeSpell {
    public DemicreatorWings() {
        super("demicreator_wings", SchoolRegistry.ENDER, CastType.INSTANT, 80, 10, 0, 1200);
    }

    /** Radius of the core's area, in blocks. */
    protected int getActivateArea(int spellLevel, LivingEntity caster) {
        return 4 + Math.max(1, spellLevel);
    }

    protected int getDuration(int spellLevel, LivingEntity caster) {
        return 400 + 100 * (Math.max(1, spellLevel) - 1);
    }
}
