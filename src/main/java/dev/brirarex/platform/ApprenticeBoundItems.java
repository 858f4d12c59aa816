/*
 * Tags item stacks with a boolean in their custom-data component and reads that tag back. It also
 * reads a caster's summon-damage attribute as a float.
 */
package dev.brirarex.platform;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** Marks spell-bound bows through a flag in the stack's custom data. */
public final class ApprenticeBoundItems {
	private static final String KEY = "irons_nouveau_bound_bow";

	private ApprenticeBoundItems() {}

	public static float summonDamage(LivingEntity caster) {
		return (float) caster.getAttributeValue(AttributeRegistry.SUMMON_DAMAGE);
	}

	public static void mark(ItemStack stack) {
		CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(KEY, true));
	}

	/**
	 * A stack without custom data falls back to an empty tag, and the missing key reads as false.
	 */
	public static boolean managed(ItemStack stack) {
		return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag().getBoolean(KEY);
	}
}
