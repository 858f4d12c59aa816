// Stand-in for Apprentice's Codex BoundBowItem: the bow the Bound Bow spell puts in the player's hand.
package jp.aquafactory.apprenticecodex.item.boundweapon;

import net.minecraft.world.item.Item;

public class BoundBowItem extends Item {
    public BoundBowItem(Properties properties) {
        super(properties);
    }
}
