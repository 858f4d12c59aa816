// Stand-in for Apprentice's Codex RemoteEyeSync: sends a player's Remote Eye state to its client (here: keeps the last sent copy).
package jp.aquafactory.apprenticecodex.spell.remoteeye;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.RemoteEyeState;
import net.minecraft.server.level.ServerPlayer;

public final class RemoteEyeSync {
    private static final Map<UUID, RemoteEyeState> SENT = new ConcurrentHashMap<>();

    private RemoteEyeSync() {
    }

    public static void syncToClient(ServerPlayer player, RemoteEyeState state) {
        RemoteEyeState copy = new RemoteEyeState();
        copy.activeUntilGameTime = state.activeUntilGameTime;
        copy.activeDurationTicks = state.activeDurationTicks;
        copy.anchorX = state.anchorX;
        copy.anchorY = state.anchorY;
        copy.anchorZ = state.anchorZ;
        copy.anchorYaw = state.anchorYaw;
        copy.anchorPitch = state.anchorPitch;
        SENT.put(player.getUUID(), copy);
    }

    /** The state last sent to the player's client, or null. */
    public static RemoteEyeState lastSent(ServerPlayer player) {
        return SENT.get(player.getUUID());
    }
}
