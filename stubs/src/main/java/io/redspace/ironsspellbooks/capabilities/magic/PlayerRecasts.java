// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts: the recasts an entity still has open, per spell.
package io.redspace.ironsspellbooks.capabilities.magic;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerRecasts {
    private record Recast(int spellLevel, int remaining) {
    }

    private final Map<String, Recast> recasts = new LinkedHashMap<>();

    public boolean hasRecastForSpell(String spellId) {
        return recasts.containsKey(spellId);
    }

    public void addRecast(String spellId, int spellLevel, int remaining) {
        if (remaining > 0) recasts.put(spellId, new Recast(spellLevel, remaining));
    }

    public int getRemainingRecastsForSpell(String spellId) {
        Recast recast = recasts.get(spellId);
        return recast == null ? 0 : recast.remaining();
    }

    /** Uses one recast; the entry closes when none is left. */
    public void decrementRecastCount(String spellId) {
        Recast recast = recasts.get(spellId);
        if (recast == null) return;
        if (recast.remaining() <= 1) recasts.remove(spellId);
        else recasts.put(spellId, new Recast(recast.spellLevel(), recast.remaining() - 1));
    }
}
