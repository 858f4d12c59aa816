/*
 * Registers an item-container data component that holds a fused armor piece's single donor stack,
 * plus a listener that adds attribute modifiers to such pieces. TYPE.get() resolves only after
 * register has attached TYPES to the mod bus, so has, donor and set depend on that call having
 * run. When ars_fusion is loaded, the listener adds nothing. The listener takes slot, donor and
 * toughness from ArmorFusion rather than from this component directly.
 */
package dev.brirarex.platform;

import com.hollingsworth.arsnouveau.api.util.PerkUtil;
import com.hollingsworth.arsnouveau.common.items.data.ArmorPerkHolder;

import dev.brirarex.armor.ArmorFusion;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Stores the donor armor of a fused piece in an item-container data component and applies
 * the donor's attribute modifiers; stands aside when ars_fusion is loaded.
 */
public final class FusionPlatform {
	private FusionPlatform() {}

	/**
	 * Checked at the start of every attribute event, so loading ars_fusion turns off every
	 * modifier this class adds.
	 */
	public static boolean externalOwner() {
		return ModList.get().isLoaded("ars_fusion");
	}

	private static final DeferredRegister<DataComponentType<?>> TYPES =
			DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "irons_nouveau");
	private static final Supplier<DataComponentType<ItemContainerContents>> TYPE =
			TYPES.register("armor_fusion", () -> DataComponentType.<ItemContainerContents>builder()
					.persistent(ItemContainerContents.CODEC)
					.networkSynchronized(ItemContainerContents.STREAM_CODEC)
					.build());

	public static boolean has(ItemStack stack) {
		return stack.has(TYPE.get());
	}

	public static ItemStack donor(ItemStack stack) {
		// Without the component an empty container is used, so copyOne yields an empty stack; with
		// one stored item it returns a copy of that item.
		return stack.getOrDefault(TYPE.get(), ItemContainerContents.EMPTY).copyOne();
	}

	public static void set(ItemStack stack, ItemStack donor) {
		// Replaces any earlier donor, so the container holds only the one stack passed in.
		stack.set(TYPE.get(), ItemContainerContents.fromItems(List.of(donor)));
	}

	public static boolean customName(ItemStack stack) {
		return stack.has(DataComponents.CUSTOM_NAME);
	}

	public static int tier(ItemStack stack) {
		ArmorPerkHolder perks = PerkUtil.getPerkHolder(stack);
		// Adds one to the perk tier so that a stack with no perk holder (0) stays distinct from a
		// holder at tier 0 (1).
		return perks == null ? 0 : perks.getTier() + 1;
	}

	public static void register(IEventBus modBus) {
		TYPES.register(modBus);
		NeoForge.EVENT_BUS.addListener(FusionPlatform::attributes);
	}

	/** Copies the donor's modifiers, except armor and toughness, plus the fused piece's own toughness. */
	private static void attributes(ItemAttributeModifierEvent event) {
		if (externalOwner()) return;
		ItemStack stack = event.getItemStack();
		if (!ArmorFusion.ars(stack)) return;

		EquipmentSlot slot = ArmorFusion.slot(stack);
		EquipmentSlotGroup group = EquipmentSlotGroup.bySlot(slot);
		ItemStack donor = ArmorFusion.donor(stack);

		// Only modifiers the donor defines for this piece's slot are copied.
		if (!donor.isEmpty())
			donor.forEachModifier(slot, (attribute, modifier) -> {
				// The donor's armor and toughness are skipped; toughness is supplied instead by
				// ArmorFusion.toughness further down.
				if (attribute.value() == Attributes.ARMOR.value()
						|| attribute.value() == Attributes.ARMOR_TOUGHNESS.value()) return;
				ResourceLocation key = BuiltInRegistries.ATTRIBUTE.getKey(attribute.value());
				ResourceLocation original = modifier.id();
				// The id folds slot, attribute key and original modifier id into one path, so
				// donor modifiers on different attributes or with different ids don't collide. For
				// example, a chest donor's modifier with id c:d on attribute a:b becomes
				// irons_nouveau:fusion/chest/a/b/c/d.
				ResourceLocation id = ResourceLocation.fromNamespaceAndPath("irons_nouveau",
						"fusion/" + slot.getName() + "/" + key.getNamespace() + "/" + key.getPath()
								+ "/" + original.getNamespace() + "/" + original.getPath());
				event.addModifier(attribute, new AttributeModifier(id, modifier.amount(), modifier.operation()), group);
			});

		double toughness = ArmorFusion.toughness(stack);
		// Zero toughness adds no modifier. Otherwise it is a flat ADD_VALUE with one fixed id per
		// slot.
		if (toughness != 0)
			event.addModifier(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(
					ResourceLocation.fromNamespaceAndPath("irons_nouveau", "ars_toughness/" + slot.getName()),
					toughness, AttributeModifier.Operation.ADD_VALUE), group);
	}
}
