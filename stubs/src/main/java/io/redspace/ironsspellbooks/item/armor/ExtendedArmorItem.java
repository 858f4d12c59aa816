// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.item.armor.ExtendedArmorItem: Iron's armour, which carries a one-slot spell container.
package io.redspace.ironsspellbooks.item.armor;

import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class ExtendedArmorItem extends ArmorItem implements IPresetSpellContainer {
    public ExtendedArmorItem(Type type, int defense, float toughness, Properties properties) {
        super(type, defense, toughness, properties);
    }

    /** Gives the stack an empty one-slot spell container unless it already has one. */
    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack != null && !itemStack.isEmpty() && ISpellContainer.get(itemStack) == null)
            ISpellContainer.set(itemStack, ISpellContainer.create(1));
    }
}
