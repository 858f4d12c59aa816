/*
 * Tells a player at login, once per player, how this mod overlaps with Ars 'n' Spells, through
 * three translated chat lines. It runs only when the caller reports that mod loaded and the config
 * notice is enabled. A boolean flag under the "PlayerPersisted" compound in the player's
 * persistent data records that the notice was shown.
 */
package dev.brirarex.compat;

import dev.brirarex.config.SpellLevelConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class AnsCoexistenceNotice {
	private static final String SEEN = "irons_nouveau:ans_overlap_notice_v1";

	public static void onLogin(ServerPlayer player, boolean arsNSpellsLoaded) {
		if (!arsNSpellsLoaded || !SpellLevelConfig.showArsNSpellsNotice()) return;
		// getCompound returns a fresh empty tag when the key is absent, so the tag is written back
		// after the flag is set or a first-time flag would be lost.
		CompoundTag persisted = player.getPersistentData().getCompound("PlayerPersisted");
		if (persisted.getBoolean(SEEN)) return;
		player.sendSystemMessage(Component
			.translatable("irons_nouveau.compat.ans_overlap")
			.withStyle(ChatFormatting.YELLOW));
		player.sendSystemMessage(Component
			.translatable("irons_nouveau.compat.ans_disable_glyphs")
			.withStyle(ChatFormatting.GRAY));
		player.sendSystemMessage(Component
			.translatable("irons_nouveau.compat.ans_server_setting")
			.withStyle(ChatFormatting.GRAY));
		persisted.putBoolean(SEEN, true);
		player.getPersistentData().put("PlayerPersisted", persisted);
	}

	private AnsCoexistenceNotice() {
	}
}
