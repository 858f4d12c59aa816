// Stand-in for Apprentice's Codex BoundSwordManager: puts a Bound Sword in the player's main hand (keeping what was there) and records it in the spell state.
package jp.aquafactory.apprenticecodex.spell.boundsword;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.BoundSwordState;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class BoundSwordManager {
    private BoundSwordManager() {
    }

    private static final Map<UUID, ItemStack> REPLACED = new ConcurrentHashMap<>();

    /** Binds the sword unless one is bound already (sneaking binds it to the offhand); returns whether it was bound. */
    public static boolean activate(ServerPlayer player, int spellLevel, CastSource source, MagicData magicData, BoundSword spell,
                                   float damage, boolean sneaking) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return false;
        BoundSwordState state = data.get(CodexSpellStateTypeRegister.BOUND_SWORD_STATE);
        if (state.active) return false;
        InteractionHand hand = sneaking ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        player.getPersistentData().putDouble("apprenticecodex_bound_sword_damage", damage);
        REPLACED.put(player.getUUID(), player.getItemInHand(hand));
        player.setItemInHand(hand, new ItemStack(ItemRegistry.BOUND_SWORD.get()));
        state.active = true;
        state.spellLevel = spellLevel;
        state.expiresAtGameTime = player.level().getGameTime() + spell.getDuration(spellLevel);
        return true;
    }

    /** Takes the sword back and gives back what the hand held; returns whether a sword was bound. */
    public static boolean deactivate(ServerPlayer player) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return false;
        BoundSwordState state = data.get(CodexSpellStateTypeRegister.BOUND_SWORD_STATE);
        if (!state.active) return false;
        state.active = false;
        ItemStack previous = REPLACED.remove(player.getUUID());
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.getItemInHand(hand).getItem() == ItemRegistry.BOUND_SWORD.get()) {
                player.setItemInHand(hand, previous == null ? ItemStack.EMPTY : previous);
                break;
            }
        }
        return true;
    }
}
