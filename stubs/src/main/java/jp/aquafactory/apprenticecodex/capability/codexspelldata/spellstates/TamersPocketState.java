// Stand-in for Apprentice's Codex TamersPocketState: the pets the player keeps in the pocket.
package jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;

public class TamersPocketState {
    public final List<CompoundTag> storedPets = new ArrayList<>();

    public int getStoredPetCount() {
        return storedPets.size();
    }
}
