// Stand-in for Apprentice's Codex ArcherMultiple: summons bows that shoot at the caster's target for a while.
package jp.aquafactory.apprenticecodex.spell.archermultiple;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

public class ArcherMultiple extends ApprenticeSpell {
    public ArcherMultiple() {
        super("archer_multiple", SchoolRegistry.EVOCATION, CastType.INSTANT, 40, 5, 0, 400);
    }

    /** How long the bows stay, in ticks. */
    public double getDuration() {
        return 400.0;
    }

    /** Bows summoned at this level. */
    public int getBowCount(int spellLevel) {
        return 1 + Math.max(1, spellLevel) / 2;
    }
}
