// Stand-in for Apprentice's Codex DemicreatorWingsState: the player's active wing core and wings, and whether flight was granted.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

public class DemicreatorWingsState {
    public boolean active;
    public int coreEntityId = -1;
    public int wingEntityId = -1;
    public boolean grantedFlight;
}
