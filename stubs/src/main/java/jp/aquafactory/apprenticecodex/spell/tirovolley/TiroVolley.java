// Stand-in for Apprentice's Codex TiroVolley: a channelled volley of summoned muskets; its cast data remembers when the volley began.
package jp.aquafactory.apprenticecodex.spell.tirovolley;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import jp.aquafactory.apprenticecodex.spell.ApprenticeSpell;

public class TiroVolley extends ApprenticeSpell {
    /** The game tick the volley began at (-1 before it began). */
    public static class TiroVolleyCastData implements ICastData {
        private long startGameTick = -1;

        @Override
        public void reset() {
            startGameTick = -1;
        }
    }

    public TiroVolley() {
        super("tiro_volley", SchoolRegistry.EVOCATION, CastType.CONTINUOUS, 50, 8, 80, 400);
    }

    @Override
    public ICastData getEmptyCastData() {
        return new TiroVolleyCastData();
    }
}
