// Stand-in for Apprentice's Codex DemicreatorWingsManager: grants flight to a player whose wings are active, once, and records that in the spell state.
package jp.aquafactory.apprenticecodex.spell.demicreatorwings;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.DemicreatorWingsState;
import net.minecraft.server.level.ServerPlayer;

public final class DemicreatorWingsManager {
    private DemicreatorWingsManager() {
    }

    /** Marks flight granted while the wings are active; the player may then fly (no fall damage, no gravity pull on them). */
    public static void ensureFlightGranted(ServerPlayer player) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return;
        DemicreatorWingsState state = data.get(CodexSpellStateTypeRegister.DEMICREATOR_WINGS_STATE);
        if (!state.active || state.grantedFlight) return;
        state.grantedFlight = true;
        player.fallDistance = 0.0F;
        player.getPersistentData().putBoolean("apprenticecodex_may_fly", true);
    }
}
