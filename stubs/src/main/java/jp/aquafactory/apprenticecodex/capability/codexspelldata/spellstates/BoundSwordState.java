// Stand-in for Apprentice's Codex BoundSwordState: whether the player's Bound Sword is summoned, and its spell level.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

public class BoundSwordState {
    public boolean active;
    public int spellLevel;
    public long expiresAtGameTime;
}
