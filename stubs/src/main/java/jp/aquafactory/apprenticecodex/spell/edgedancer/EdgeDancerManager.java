// Stand-in for Apprentice's Codex EdgeDancerManager: which players have an Edge Dancer running, and until when.
package jp.aquafactory.apprenticecodex.spell.edgedancer;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.item.spellsideedge.SpellSideEdge;
import net.minecraft.server.level.ServerPlayer;

public final class EdgeDancerManager {
    private EdgeDancerManager() {
    }

    private static final Map<UUID, Long> ACTIVE_UNTIL = new ConcurrentHashMap<>();

    /** Starts the dance for a player holding a Spell Side Edge; returns whether it is running. */
    public static boolean activate(ServerPlayer player, int spellLevel, CastSource source, MagicData magicData, EdgeDancer spell) {
        if (!SpellSideEdge.isSpellSideEdge(player.getMainHandItem())) return false;
        ACTIVE_UNTIL.put(player.getUUID(), player.level().getGameTime() + spell.getDuration(spellLevel));
        return true;
    }

    public static boolean hasActiveEdgeDancer(ServerPlayer player) {
        Long until = ACTIVE_UNTIL.get(player.getUUID());
        if (until == null) return false;
        if (player.level().getGameTime() < until) return true;
        ACTIVE_UNTIL.remove(player.getUUID());
        return false;
    }

    /** Stops a running dance; returns whether one was running. */
    public static boolean deactivate(ServerPlayer player, boolean byPlayer) {
        return ACTIVE_UNTIL.remove(player.getUUID()) != null;
    }
}
