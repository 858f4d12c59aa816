// Stand-in for Apprentice's Codex CompanionTrunkState: whether the player's Companion Trunk is out, and which one.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

import java.util.UUID;

public class CompanionTrunkState {
    public boolean active;
    private UUID trunkUuid;

    public UUID getTrunkUuid() {
        return trunkUuid;
    }

    public void setTrunkUuid(UUID trunkUuid) {
        this.trunkUuid = trunkUuid;
    }
}
