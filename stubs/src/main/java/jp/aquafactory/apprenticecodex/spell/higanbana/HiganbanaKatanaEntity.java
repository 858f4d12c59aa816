// Stand-in for Apprentice's Codex HiganbanaKatanaEntity: the summoned Higanbana katana.
package jp.aquafactory.apprenticecodex.spell.higanbana;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class HiganbanaKatanaEntity extends SummonWeaponEntity {
    public HiganbanaKatanaEntity(EntityType<? extends HiganbanaKatanaEntity> type, Level level) {
        super(type, level);
    }

    public HiganbanaKatanaEntity(EntityType<? extends HiganbanaKatanaEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }
}
