// Stand-in for Apprentice's Codex Capabilities: the per-player spell data and Companion Trunk inventory.
package jp.aquafactory.apprenticecodex.capability;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class Capabilities {
    private Capabilities() {
    }

    private static final Map<UUID, CodexSpellData> SPELL_DATA = new ConcurrentHashMap<>();
    private static final Map<UUID, List<ItemStack>> TRUNK_INVENTORIES = new ConcurrentHashMap<>();

    public static CodexSpellData getSpellDataOrNull(ServerPlayer player) {
        return player == null ? null : SPELL_DATA.computeIfAbsent(player.getUUID(), id -> new CodexSpellData());
    }

    public static List<ItemStack> getCompanionTrunkInventoryOrNull(ServerPlayer player) {
        return player == null ? null : TRUNK_INVENTORIES.computeIfAbsent(player.getUUID(), id -> new ArrayList<>());
    }
}
