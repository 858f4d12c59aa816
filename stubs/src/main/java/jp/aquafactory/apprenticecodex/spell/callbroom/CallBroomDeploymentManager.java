// Stand-in for Apprentice's Codex CallBroomDeploymentManager: calls a player's broom out, or back when it is already out.
package jp.aquafactory.apprenticecodex.spell.callbroom;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerPlayer;

public final class CallBroomDeploymentManager {
    private CallBroomDeploymentManager() {
    }

    private static final Set<UUID> DEPLOYED = ConcurrentHashMap.newKeySet();

    /** Deploys the broom (or recalls a deployed one); false for a player who is riding or gone. */
    public static boolean execute(ServerPlayer player) {
        if (player == null || !player.isAlive() || player.isPassenger()) return false;
        if (!DEPLOYED.remove(player.getUUID())) DEPLOYED.add(player.getUUID());
        return true;
    }

    public static boolean isDeployed(ServerPlayer player) {
        return DEPLOYED.contains(player.getUUID());
    }
}
