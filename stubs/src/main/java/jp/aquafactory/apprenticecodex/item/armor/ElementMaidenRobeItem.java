// Stand-in for Apprentice's Codex ElementMaidenRobeItem: the Element Maiden robe armor piece.
package jp.aquafactory.apprenticecodex.item.armor;

import net.minecraft.world.item.ArmorItem;

public class ElementMaidenRobeItem extends ArmorItem {
    public ElementMaidenRobeItem(Type type, Properties properties) {
        super(type, 2, 0.0F, properties);
    }
}
