// Stand-in for Apprentice's Codex MonarchBondCharm: a curio that binds its wearer's summons over a much longer distance.
package jp.aquafactory.apprenticecodex.item.curios.monarchbondcharm;

import jp.aquafactory.apprenticecodex.item.curios.CurioEquipment;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

public class MonarchBondCharm extends Item {
    public MonarchBondCharm(Properties properties) {
        super(properties);
    }

    public static boolean isEquippedBy(LivingEntity entity) {
        return CurioEquipment.wears(entity, MonarchBondCharm.class);
    }
}
