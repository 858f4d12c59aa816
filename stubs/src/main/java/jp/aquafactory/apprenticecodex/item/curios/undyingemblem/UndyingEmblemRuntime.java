// Stand-in for Apprentice's Codex UndyingEmblemRuntime: whether a player wears the Undying Emblem and whether it is still recharging.
package jp.aquafactory.apprenticecodex.item.curios.undyingemblem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.item.curios.CurioEquipment;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import net.minecraft.server.level.ServerPlayer;

public final class UndyingEmblemRuntime {
    private UndyingEmblemRuntime() {
    }

    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    public static boolean isEquipped(ServerPlayer player) {
        return CurioEquipment.wears(player, ItemRegistry.UNDYING_EMBLEM.get());
    }

    public static boolean isOnCooldown(ServerPlayer player) {
        Long until = COOLDOWN_UNTIL.get(player.getUUID());
        return until != null && player.level().getGameTime() < until;
    }

    /** Starts the emblem's recharge for ticks game ticks. */
    public static void startCooldown(ServerPlayer player, int ticks) {
        COOLDOWN_UNTIL.put(player.getUUID(), player.level().getGameTime() + ticks);
    }
}
