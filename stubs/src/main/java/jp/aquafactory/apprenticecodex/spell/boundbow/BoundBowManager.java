// Stand-in for Apprentice's Codex BoundBowManager: puts a Bound Bow in the player's main hand (keeping what was there) and records it in the spell state.
package jp.aquafactory.apprenticecodex.spell.boundbow;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.spellstates.BoundBowState;
import jp.aquafactory.apprenticecodex.registry.ItemRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public final class BoundBowManager {
    private BoundBowManager() {
    }

    private static final Map<UUID, ItemStack> REPLACED = new ConcurrentHashMap<>();

    /** Binds the bow unless one is bound already; returns whether it was bound. */
    public static boolean activate(ServerPlayer player, int spellLevel, CastSource source, MagicData magicData, BoundBow spell,
                                   int powerLevel, float summonDamage) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return false;
        BoundBowState state = data.get(CodexSpellStateTypeRegister.BOUND_BOW_STATE);
        if (state.active) return false;
        ItemStack bow = new ItemStack(ItemRegistry.BOUND_BOW.get());
        CompoundTag tag = player.getPersistentData().getCompound("apprenticecodex_bound_bow");
        tag.putInt("power", powerLevel);
        tag.putDouble("summon_damage", summonDamage);
        player.getPersistentData().put("apprenticecodex_bound_bow", tag);
        REPLACED.put(player.getUUID(), player.getItemInHand(InteractionHand.MAIN_HAND));
        player.setItemInHand(InteractionHand.MAIN_HAND, bow);
        state.active = true;
        state.spellLevel = spellLevel;
        state.expiresAtGameTime = player.level().getGameTime() + spell.getDuration(spellLevel);
        return true;
    }

    /** Takes the bow back and gives back what the hand held; returns whether a bow was bound. */
    public static boolean deactivate(ServerPlayer player) {
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null) return false;
        BoundBowState state = data.get(CodexSpellStateTypeRegister.BOUND_BOW_STATE);
        if (!state.active) return false;
        state.active = false;
        ItemStack previous = REPLACED.remove(player.getUUID());
        if (player.getItemInHand(InteractionHand.MAIN_HAND).getItem() == ItemRegistry.BOUND_BOW.get())
            player.setItemInHand(InteractionHand.MAIN_HAND, previous == null ? ItemStack.EMPTY : previous);
        return true;
    }
}
