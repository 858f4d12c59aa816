/*
 * Checks learning bridged glyphs by using their items, and hiding them from the unlock list. A
 * listener on GlyphAccessEvent plays another mod's progression gate: it records every event in
 * SEEN and cancels LEARN for players listed in VETOED. The requiresCrafting setting is switched on
 * only for a scoped block, and inside it every bridged glyph and form must be hidden from the
 * unlock list.
 */
package dev.brirarex.glyph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.common.items.Glyph;

import dev.brirarex.GlyphCatalog;
import dev.brirarex.TestConfig;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.example.RunMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GlyphLearningTest {
	/**
	 * Static and never cleared, so players added here stay vetoed for the rest of the run.
	 */
	private static final List<LivingEntity> VETOED = new ArrayList<>();
	/**
	 * Every event seen, in order; tests read the newest entry for the use they just made.
	 */
	private static final List<GlyphAccessEvent> SEEN = new ArrayList<>();

	@BeforeAll
	static void start() {
		RunMod.start();
		// Another mod's progression gate: refuses learning to the players it lists.
		NeoForge.EVENT_BUS.addListener(GlyphAccessEvent.class, event -> {
			SEEN.add(event);
			if (event.getAction() == GlyphAccessEvent.Action.LEARN && VETOED.contains(event.getEntity())) event.setCanceled(true);
		});
	}

	private static InteractionResult use(ServerPlayer player, AbstractBridgeGlyph glyph) {
		// The glyph's item is put in the main hand first, so use() acts on a real held stack.
		player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(glyph.getGlyph()));
		return glyph.getGlyph().use(player.level(), player, InteractionHand.MAIN_HAND).getResult();
	}

	@Test
	void vetoedLearningFailsOnTheServerAndLearnsNothing() {
		var shock = (AbstractBridgeGlyph) GlyphRegistry.getSpellPart(
				ResourceLocation.parse("irons_nouveau:glyph_native/apprenticecodex/shock"));
		ServerPlayer vetoed = new ServerPlayer(new ServerLevel(), "Vetoed");
		VETOED.add(vetoed);
		assertEquals(InteractionResult.FAIL, use(vetoed, shock));
		assertFalse(Glyph.isKnown(vetoed, shock));
		// A refused use leaves the held glyph item unconsumed.
		assertEquals(1, vetoed.getMainHandItem().getCount());
		// The event raised by this use carries the glyph id, the bridged spell id and level 1.
		GlyphAccessEvent asked = SEEN.get(SEEN.size() - 1);
		assertEquals(List.of(shock.getRegistryName(), shock.definition().spellId(), 1),
				List.of(asked.getGlyphId(), asked.getSpellId(), asked.getLevel()));

		ServerPlayer free = new ServerPlayer(new ServerLevel(), "Free");
		assertEquals(InteractionResult.SUCCESS, use(free, shock));
		assertTrue(Glyph.isKnown(free, shock));
	}

	@Test
	void requiresCraftingHidesBridgedGlyphsAndFormsFromTheUnlockList() {
		// Copied so the forms can be appended without touching the catalog's own list.
		List<AbstractSpellPart> parts = new ArrayList<>(GlyphCatalog.glyphs());
		parts.addAll(GlyphCatalog.forms());
		for (AbstractSpellPart part : parts) assertTrue(part.shouldShowInUnlock());
		// The setting is scoped to the try block and closed at its end.
		try (var crafting = TestConfig.set("requiresCrafting", true)) {
			// The part's name is the failure message, so a failing assertion shows which part was
			// still listed.
			for (AbstractSpellPart part : parts) assertFalse(part.shouldShowInUnlock(), part.toString());
		}
	}
}
