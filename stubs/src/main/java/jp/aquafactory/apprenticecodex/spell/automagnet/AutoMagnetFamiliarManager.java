// Stand-in for Apprentice's Codex AutoMagnetFamiliarManager: summons and dismisses a player's Auto Magnet familiar, kept in the player's spell state.
package jp.aquafactory.apprenticecodex.spell.automagnet;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.AutoMagnetState;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class AutoMagnetFamiliarManager {
    private AutoMagnetFamiliarManager() {
    }

    /** Summons the familiar for the player (replacing an old one); returns whether it is out. */
    public static boolean activate(ServerPlayer player, int spellLevel) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null || !(player.level() instanceof ServerLevel level)) return false;
        deactivate(player);
        AutoMagnetFamiliarEntity familiar = new AutoMagnetFamiliarEntity(EntityRegistry.AUTO_MAGNET_FAMILIAR.get(), level);
        familiar.setOwnerUuid(player.getUUID());
        familiar.setRange(6.0 + spellLevel);
        familiar.setPos(player.position().add(0.0, player.getBbHeight() + 0.5, 0.0));
        if (!level.addFreshEntity(familiar)) return false;
        AutoMagnetState state = data.get(CodexSpellStateTypeRegister.AUTO_MAGNET_STATE);
        state.active = true;
        state.spellLevel = spellLevel;
        state.setFamiliarUuid(familiar.getUUID());
        return true;
    }

    /** Dismisses the player's familiar and clears the state. */
    public static void deactivate(ServerPlayer player) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return;
        AutoMagnetState state = data.get(CodexSpellStateTypeRegister.AUTO_MAGNET_STATE);
        if (state.getFamiliarUuid() != null && player.level() instanceof ServerLevel level) {
            Entity familiar = level.getEntity(state.getFamiliarUuid());
            if (familiar != null) familiar.discard();
        }
        state.active = false;
        state.setFamiliarUuid(null);
    }
}
