/*
 * Tests the notice sent when ars_n_spells is loaded alongside this mod. Posting a login event on
 * NeoForge's bus sends three translated system messages to a player the first time, and a repeat
 * login adds none. With the mod absent or showArsNSpellsNotice off, no message goes out and no
 * flag key is written to the player's persisted data. Each test marks the mod as not loaded
 * afterwards, because ModList is shared between tests.
 */
package dev.brirarex.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.brirarex.TestConfig;
import dev.brirarex.example.RunMod;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AnsCoexistenceNoticeTest {
	@BeforeAll
	static void start() {
		RunMod.start();
	}

	@AfterEach
	void unload() {
		ModList.get().setLoaded("ars_n_spells", false);
	}

	private static ServerPlayer login(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	@Test
	void threeMessagesAtFirstLoginOnly() {
		ModList.get().setLoaded("ars_n_spells", true);
		ServerPlayer player = login(new ServerPlayer(new ServerLevel(), "Alex"));
		assertEquals(java.util.List.of("irons_nouveau.compat.ans_overlap", "irons_nouveau.compat.ans_disable_glyphs",
				"irons_nouveau.compat.ans_server_setting"),
				player.getSystemMessages().stream().map(Component::getString).toList());
		login(player);
		// The same player logging in again adds no message, so the count stays at three.
		assertEquals(3, player.getSystemMessages().size());
	}

	@Test
	void configOffOrModAbsentSendsNothingAndSetsNoFlag() {
		// This player logs in before the mod is marked loaded, so the mod counts as absent for
		// them.
		ServerPlayer absent = login(new ServerPlayer(new ServerLevel(), "Sam"));
		ModList.get().setLoaded("ars_n_spells", true);
		ServerPlayer off;
		try (var config = TestConfig.set("showArsNSpellsNotice", false)) {
			off = login(new ServerPlayer(new ServerLevel(), "Kim"));
		}
		for (ServerPlayer player : java.util.List.of(absent, off)) {
			assertEquals(0, player.getSystemMessages().size());
			// Besides getting no messages, neither path writes the notice key, so a refused notice
			// is not recorded as shown.
			assertFalse(player.getPersistentData().getCompound("PlayerPersisted").contains("irons_nouveau:ans_overlap_notice_v1"));
		}
	}
}
