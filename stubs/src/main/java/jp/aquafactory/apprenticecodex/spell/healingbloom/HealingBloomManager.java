// Stand-in for Apprentice's Codex HealingBloomManager: the blooms each player keeps; a new one replaces the old unless the player keeps both.
package jp.aquafactory.apprenticecodex.spell.healingbloom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class HealingBloomManager {
    private HealingBloomManager() {
    }

    private static final Map<UUID, List<HealingBloomEntity>> BLOOMS = new ConcurrentHashMap<>();

    public static boolean hasManagedBloom(ServerPlayer player) {
        return !blooms(player).isEmpty();
    }

    /** Records the bloom; without keepOthers the player's earlier blooms are removed. */
    public static void registerBloom(ServerPlayer player, HealingBloomEntity bloom, boolean keepOthers) {
        List<HealingBloomEntity> list = BLOOMS.computeIfAbsent(player.getUUID(), id -> new ArrayList<>());
        synchronized (list) {
            if (!keepOthers) {
                for (HealingBloomEntity old : list) if (old != bloom) old.discard();
                list.clear();
            }
            list.add(bloom);
        }
    }

    public static List<HealingBloomEntity> blooms(ServerPlayer player) {
        List<HealingBloomEntity> list = BLOOMS.get(player.getUUID());
        if (list == null) return List.of();
        synchronized (list) {
            list.removeIf(HealingBloomEntity::isRemoved);
            return List.copyOf(list);
        }
    }
}
