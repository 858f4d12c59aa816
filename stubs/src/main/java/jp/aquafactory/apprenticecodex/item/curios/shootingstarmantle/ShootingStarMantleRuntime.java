// Stand-in for Apprentice's Codex ShootingStarMantleRuntime: switches a wearer's Shooting Star Mantle on and off.
package jp.aquafactory.apprenticecodex.item.curios.shootingstarmantle;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.item.curios.CurioEquipment;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import net.minecraft.server.level.ServerPlayer;

public final class ShootingStarMantleRuntime {
    private ShootingStarMantleRuntime() {
    }

    private static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();

    /** Flips the mantle of a wearer; false (nothing changes) when the player wears none. */
    public static boolean toggle(ServerPlayer player) {
        if (!CurioEquipment.wears(player, ItemRegistry.SHOOTING_STAR_MANTLE.get())) return false;
        if (!ACTIVE.remove(player.getUUID())) ACTIVE.add(player.getUUID());
        return true;
    }

    public static boolean isActive(ServerPlayer player) {
        return ACTIVE.contains(player.getUUID());
    }
}
