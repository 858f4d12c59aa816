// Stand-in for Apprentice's Codex AutoTurret: places a turret that shoots nearby enemies and can be restocked with mana.
package jp.aquafactory.apprenticecodex.spell.autoturret;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

public class AutoTurret extends ApprenticeSpell {
    public AutoTurret() {
        super("auto_turret", SchoolRegistry.EVOCATION, CastType.INSTANT, 60, 5, 0, 600);
    }

    /** Mana one restock of the turret costs. */
    public int getRestockManaCost(int spellLevel) {
        return 10 + 5 * Math.max(1, spellLevel);
    }
}
