/*
 * Tests SpellProgress.baseLevel. It checks levels read from a player's persisted crafted-spell
 * tag, the default for a null player or a bad entry, and a preset tool level that applies only
 * inside PresetTools.scoped. crafted() builds a player whose save holds the given id and level
 * pairs.
 */
package dev.brirarex.progression;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hollingsworth.arsnouveau.api.spell.Spell;
import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.brirarex.api.PresetSpellTool;
import dev.brirarex.casting.PresetTools;
import dev.brirarex.casting.SpellLevels;
import dev.brirarex.example.RunMod;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SpellProgressTest {
	private static final ResourceLocation SHOCK = ResourceLocation.parse("apprenticecodex:shock");
	private static final ResourceLocation EXTRACT = ResourceLocation.parse("apprenticecodex:extract");

	@BeforeAll
	static void start() {
		RunMod.start();
	}

	/** A player whose save holds crafted levels, the way CraftedSpells reads them. */
	private static ServerPlayer crafted(String... entries) {
		ServerPlayer player = new ServerPlayer(new ServerLevel(), "Crafter");
		CompoundTag levels = new CompoundTag();
		// Entries alternate id and level. An odd count throws ArrayIndexOutOfBoundsException, and
		// a non-numeric level throws NumberFormatException.
		for (int i = 0; i < entries.length; i += 2) levels.putInt(entries[i], Integer.parseInt(entries[i + 1]));
		CompoundTag persisted = new CompoundTag();
		// The levels sit under PlayerPersisted, then irons_nouveau:crafted_spells, in the player's
		// persistent data.
		persisted.put("irons_nouveau:crafted_spells", levels);
		player.getPersistentData().put("PlayerPersisted", persisted);
		return player;
	}

	@Test
	void presetToolWinsAndBadEntriesFallBackToTheDefault() {
		// Extract is stored as -2 and "Not An Id" is not a valid id; neither may yield a level, so
		// extract falls back to DEFAULT.
		ServerPlayer player = crafted("apprenticecodex:shock", "3", "apprenticecodex:extract", "-2", "Not An Id", "5");
		assertEquals(SpellLevels.DEFAULT, SpellProgress.baseLevel(player, EXTRACT));
		assertEquals(SpellLevels.DEFAULT, SpellProgress.baseLevel(null, SHOCK));
		class Wand extends Item implements PresetSpellTool {
			Wand() {
				super(new Item.Properties());
			}

			@Override
			public int presetLevel(ItemStack item, ResourceLocation spell) {
				// The wand presets extract at 6 and returns 0 for every other spell; shock still
				// reads its crafted 3 below, so 0 does not override the save.
				return spell.equals(EXTRACT) ? 6 : 0;
			}
		}
		SpellContext context = new SpellContext(player.level(), new Spell(), player, new ItemStack(new Wand()));
		// Inside the scope, extract takes the wand's 6 and shock keeps 3 from the save.
		assertEquals(List.of(6, 3), PresetTools.scoped(context,
				() -> List.of(SpellProgress.baseLevel(player, EXTRACT), SpellProgress.baseLevel(player, SHOCK))));
		// Once the scope ends, the wand no longer counts, so extract is back to DEFAULT.
		assertEquals(3, SpellProgress.baseLevel(player, SHOCK));
		assertEquals(SpellLevels.DEFAULT, SpellProgress.baseLevel(player, EXTRACT));
	}
}
