/*
 * Checks anvil fusion of an Ars armour piece with a piece of Iron's armour for the same slot. The
 * result carries the donor item, a fused name key, the donor's non-armour modifiers and a
 * toughness modifier derived from the Ars perk tier. Each case posts AnvilUpdateEvent on the
 * NeoForge bus and reads its output, and an empty output means no fusion. Mismatched slots, an
 * already fused left item, armorFusionEnabled set to false and a loaded ars_fusion mod must each
 * give nothing.
 */
package dev.brirarex.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;
import com.hollingsworth.arsnouveau.setup.registry.DataComponentRegistry;

import dev.brirarex.TestConfig;
import dev.brirarex.example.RunMod;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.armor.ExtendedArmorItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArmorFusionTest {
	@BeforeAll
	static void start() {
		RunMod.start();
	}

	/**
	 * The Ars piece is a plain ArmorItem with 6 armour and 2.0 toughness; its ArmorPerkHolder
	 * carries the perk tier that fusion reads.
	 */
	private static ItemStack ars(ArmorItem.Type type, int tier) {
		ItemStack stack = new ItemStack(new ArmorItem(type, 6, 2.0F, new Item.Properties()));
		stack.set(DataComponentRegistry.ARMOR_PERKS, new ArmorPerkHolder(tier));
		return stack;
	}

	/** Iron's armour with armour, toughness and a mana modifier. */
	private static ItemStack iron(ArmorItem.Type type) {
		// The anonymous subclass adds a 100 max-mana modifier in the armour's own slot group,
		// which is the only donor modifier expected to survive fusion.
		return new ItemStack(new ExtendedArmorItem(type, 8, 3.0F, new Item.Properties()) {
			@Override
			public ItemAttributeModifiers getDefaultAttributeModifiers() {
				return super.getDefaultAttributeModifiers().withModifierAdded(AttributeRegistry.MAX_MANA,
						new AttributeModifier(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "robe_mana"), 100,
								AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.bySlot(type.getSlot()));
			}
		});
	}

	private static ItemStack anvil(ItemStack left, ItemStack right) {
		// Passes left and right as they sit in the anvil, with an empty name, zero cost and no
		// player; the tests read an empty output as no fusion.
		return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0, null)).getOutput();
	}

	@Test
	void anvilFusesSameSlotPiecesWithDonorModifiersAndTierToughness() {
		ItemStack donor = iron(ArmorItem.Type.CHESTPLATE);
		ItemStack fused = anvil(ars(ArmorItem.Type.CHESTPLATE, 1), donor);
		assertEquals(1, fused.getCount());
		assertSame(donor.getItem(), ArmorFusion.donor(fused).getItem());
		Component base = Component.literal("Robe");
		assertTrue(ArmorFusion.name(fused, base).getString().contains("item.irons_nouveau.fused_armor"));

		// Posting the modifier event with an empty base leaves only the modifiers that the fusion
		// listener adds.
		var event = NeoForge.EVENT_BUS.post(new ItemAttributeModifierEvent(fused, ItemAttributeModifiers.EMPTY));
		List<String> ids = new ArrayList<>();
		event.getModifiers().modifiers().forEach(entry -> ids.add(entry.modifier().id().toString()));
		// perk tier 1 counts as tier 2, one toughness per tier; the donor's armour and toughness are dropped
		assertEquals(List.of("irons_nouveau:fusion/chest/irons_spellbooks/max_mana/irons_spellbooks/robe_mana",
				"irons_nouveau:ars_toughness/chest"), ids);
		assertEquals(2.0D, ArmorFusion.toughness(fused));
	}

	@Test
	void mismatchAlreadyFusedSwitchedOffOrOwnedByArsFusionGivesNothing() {
		assertTrue(anvil(ars(ArmorItem.Type.HELMET, 1), iron(ArmorItem.Type.CHESTPLATE)).isEmpty());
		ItemStack fused = anvil(ars(ArmorItem.Type.CHESTPLATE, 1), iron(ArmorItem.Type.CHESTPLATE));
		assertTrue(anvil(fused, iron(ArmorItem.Type.CHESTPLATE)).isEmpty());
		// try-with-resources restores the previous config value even when the assertion fails.
		try (var off = TestConfig.set("armorFusionEnabled", false)) {
			assertTrue(anvil(ars(ArmorItem.Type.CHESTPLATE, 1), iron(ArmorItem.Type.CHESTPLATE)).isEmpty());
		}
		// The loaded flag is reset in finally, so later tests see ars_fusion as absent.
		ModList.get().setLoaded("ars_fusion", true);
		try {
			assertTrue(anvil(ars(ArmorItem.Type.CHESTPLATE, 1), iron(ArmorItem.Type.CHESTPLATE)).isEmpty());
		} finally {
			ModList.get().setLoaded("ars_fusion", false);
		}
	}
}
