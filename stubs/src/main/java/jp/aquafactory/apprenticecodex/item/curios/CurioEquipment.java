// Stand-in for how Apprentice's Codex finds worn curios (Curios is absent): an item counts as worn in any equipment slot of the entity.
package jp.aquafactory.apprenticecodex.item.curios;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public final class CurioEquipment {
    private CurioEquipment() {
    }

    public static boolean wears(LivingEntity entity, Class<? extends Item> kind) {
        if (entity == null) return false;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (kind.isInstance(entity.getItemBySlot(slot).getItem())) return true;
        }
        return false;
    }

    public static boolean wears(LivingEntity entity, Item item) {
        if (entity == null || item == null) return false;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (entity.getItemBySlot(slot).getItem() == item) return true;
        }
        return false;
    }
}
