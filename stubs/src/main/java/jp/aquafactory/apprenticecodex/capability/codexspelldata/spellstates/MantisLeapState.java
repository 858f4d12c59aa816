// Stand-in for Apprentice's Codex MantisLeapState: the ticks of the player's running Mantis Leap (0 when none).
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

public class MantisLeapState {
    public int totalTicks;
    public int elapsedTicks;
}
