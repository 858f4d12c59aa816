// Stand-in for Apprentice's Codex LinearBuildItemSource: where Linear Build takes its blocks from (a stack it draws from, one item per block).
package jp.aquafactory.apprenticecodex.spell.linearbuild;

import net.minecraft.world.item.ItemStack;

public class LinearBuildItemSource {
    private final ItemStack stack;

    public LinearBuildItemSource(ItemStack stack) {
        this.stack = stack;
    }

    public ItemStack getStack() {
        return stack;
    }

    public int available() {
        return stack.isEmpty() ? 0 : stack.getCount();
    }

    /** Takes one item; false when none is left. */
    public boolean take() {
        if (available() <= 0) return false;
        stack.shrink(1);
        return true;
    }
}
