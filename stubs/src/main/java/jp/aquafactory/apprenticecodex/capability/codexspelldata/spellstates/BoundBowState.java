// Stand-in for Apprentice's Codex BoundBowState: whether the player's Bound Bow is summoned, and its spell level.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

public class BoundBowState {
    public boolean active;
    public int spellLevel;
    public long expiresAtGameTime;
}
