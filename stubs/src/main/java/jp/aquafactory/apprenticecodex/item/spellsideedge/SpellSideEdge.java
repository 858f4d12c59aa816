// Stand-in for Apprentice's Codex SpellSideEdge: the Spell Side Edge weapon item.
package jp.aquafactory.apprenticecodex.item.spellsideedge;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SpellSideEdge extends Item {
    public SpellSideEdge(Properties properties) {
        super(properties);
    }

    public static boolean isSpellSideEdge(ItemStack stack) {
        return stack != null && !stack.isEmpty() && stack.getItem() instanceof SpellSideEdge;
    }
}
