// Stand-in for Apprentice's Codex EdgeDancer: lets the Spell Side Edge dance around its wielder.
package jp.aquafactory.apprenticecodex.spell.edgedancer;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

public class EdgeDancer extends ApprenticeSpell {
    public EdgeDancer() {
        super("edge_dancer", SchoolRegistry.EVOCATION, CastType.INSTANT, 40, 5, 0, 200);
    }

    /** How long the dance lasts, in ticks. */
    public int getDuration(int spellLevel) {
        return 400 + 100 * Math.max(1, spellLevel);
    }
}
