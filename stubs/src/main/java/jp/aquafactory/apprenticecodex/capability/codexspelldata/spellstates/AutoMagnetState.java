// Stand-in for Apprentice's Codex AutoMagnetState: whether the player's Auto Magnet familiar is out, and which one.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

import java.util.UUID;

public class AutoMagnetState {
    public boolean active;
    public int spellLevel;
    private UUID familiarUuid;

    public UUID getFamiliarUuid() {
        return familiarUuid;
    }

    public void setFamiliarUuid(UUID familiarUuid) {
        this.familiarUuid = familiarUuid;
    }
}
