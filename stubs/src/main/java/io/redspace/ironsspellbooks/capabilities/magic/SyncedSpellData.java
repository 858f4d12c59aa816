// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.SyncedSpellData: the casting state as the client sees it.
package io.redspace.ironsspellbooks.capabilities.magic;

/**
 * Holds casting state and mana, all replaced together by one update call.
 */
public class SyncedSpellData {
    private boolean casting;
    private String castingSpellId = "";
    private int castingSpellLevel;
    private float mana;

    public void update(boolean casting, String castingSpellId, int castingSpellLevel, float mana) {
        this.casting = casting;
        this.castingSpellId = castingSpellId;
        this.castingSpellLevel = castingSpellLevel;
        this.mana = mana;
    }

    public boolean isCasting() {
        return casting;
    }

    public String getCastingSpellId() {
        return castingSpellId;
    }

    public int getCastingSpellLevel() {
        return castingSpellLevel;
    }

    public float getMana() {
        return mana;
    }
}
