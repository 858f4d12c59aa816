// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.item.Scroll: the scroll item, whose spell container holds one spell.
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

public class Scroll extends Item {
    public Scroll() {
        super(new Item.Properties());
    }
}
