// Stand-in for Apprentice's Codex MulticastEchoStaffAttackHandler: counts the weapon attacks the Multicast Echo Staff will echo.
package jp.aquafactory.apprenticecodex.item.multicastechostaff;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.entity.Entity;

public final class MulticastEchoStaffAttackHandler {
    private MulticastEchoStaffAttackHandler() {
    }

    private static final Map<UUID, Integer> TRACKED = new ConcurrentHashMap<>();

    /** Records one attack by the weapon. */
    public static void trackWeaponAttack(Entity weapon) {
        if (weapon != null) TRACKED.merge(weapon.getUUID(), 1, Integer::sum);
    }

    public static int trackedAttacks(Entity weapon) {
        return TRACKED.getOrDefault(weapon.getUUID(), 0);
    }
}
