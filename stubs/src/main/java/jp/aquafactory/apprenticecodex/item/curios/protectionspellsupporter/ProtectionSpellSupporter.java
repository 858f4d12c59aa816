// Stand-in for Apprentice's Codex ProtectionSpellSupporter: a curio that strengthens its wearer's protection spells.
package jp.aquafactory.apprenticecodex.item.curios.protectionspellsupporter;

import jp.aquafactory.apprenticecodex.item.curios.CurioEquipment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class ProtectionSpellSupporter extends Item {
    public ProtectionSpellSupporter(Properties properties) {
        super(properties);
    }

    public static boolean isEquippedBy(LivingEntity entity) {
        return CurioEquipment.wears(entity, ProtectionSpellSupporter.class);
    }
}
