// Stand-in for Apprentice's Codex CompanionTrunkManager: calls out and dismisses a player's Companion Trunk, kept in the player's spell state.
package jp.aquafactory.apprenticecodex.spell.companiontrunk;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.CompanionTrunkState;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class CompanionTrunkManager {
    private CompanionTrunkManager() {
    }

    /** Calls the trunk out beside the player with this much health and records it. */
    public static void activate(ServerPlayer player, int health) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null || !(player.level() instanceof ServerLevel level)) return;
        CompanionTrunkEntity trunk = new CompanionTrunkEntity(EntityRegistry.COMPANION_TRUNK.get(), level);
        trunk.setOwnerUuid(player.getUUID());
        trunk.setHealth(health);
        trunk.moveTo(player.getX() + 1.0, player.getY(), player.getZ(), player.getYRot(), 0.0F);
        if (!level.addFreshEntity(trunk)) return;
        CompanionTrunkState state = data.get(CodexSpellStateTypeRegister.COMPANION_TRUNK_STATE);
        state.active = true;
        state.setTrunkUuid(trunk.getUUID());
    }

    /**
     * Dismisses an active trunk; returns whether it was dismissed. A trunk that is far away is
     * instead brought back beside the player and stays.
     */
    public static boolean tryDeactivate(ServerPlayer player) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return false;
        CompanionTrunkState state = data.get(CodexSpellStateTypeRegister.COMPANION_TRUNK_STATE);
        if (!state.active) return false;
        Entity trunk = state.getTrunkUuid() == null || !(player.level() instanceof ServerLevel level) ? null : level.getEntity(state.getTrunkUuid());
        if (trunk != null && !trunk.isRemoved() && trunk.distanceToSqr(player) > 32.0 * 32.0) {
            trunk.moveTo(player.getX() + 1.0, player.getY(), player.getZ(), player.getYRot(), 0.0F);
            return false;
        }
        if (trunk != null) trunk.discard();
        state.active = false;
        state.setTrunkUuid(null);
        return true;
    }
}
