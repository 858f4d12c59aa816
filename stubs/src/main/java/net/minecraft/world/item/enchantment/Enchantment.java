// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: an enchantment kind with its max level.
package net.minecraft.world.item.enchantment;

public record Enchantment(String descriptionId, int maxLevel) {
}
