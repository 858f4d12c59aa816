// Stand-in for Apprentice's Codex MalumStaffChargeBridge: tracks spent staff charges per player (Malum is absent, so nothing is spent unless recorded).
package jp.aquafactory.apprenticecodex.compat.malum;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class MalumStaffChargeBridge {
    private MalumStaffChargeBridge() {
    }

    private static final Map<UUID, Integer> SPENT_CHARGES = new ConcurrentHashMap<>();

    /** True while the player's staff has spent charges to recover. */
    public static boolean needsRecovery(ServerPlayer player) {
        return SPENT_CHARGES.getOrDefault(player.getUUID(), 0) > 0;
    }

    public static void spend(ServerPlayer player, int charges) {
        SPENT_CHARGES.merge(player.getUUID(), charges, Integer::sum);
    }

    /** Recovers one charge; returns whether one was missing. */
    public static boolean recoverOne(ServerPlayer player) {
        boolean[] recovered = {false};
        SPENT_CHARGES.computeIfPresent(player.getUUID(), (k, v) -> {
            recovered[0] = true;
            return v <= 1 ? null : v - 1;
        });
        return recovered[0];
    }
}
