// Stand-in for Apprentice's Codex FeatherRushWingEntity: the summoned wings that fire Feather Rush feathers while the spell is cast.
package jp.aquafactory.apprenticecodex.spell.featherrush;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FeatherRushWingEntity extends SummonWeaponEntity {
    public FeatherRushWingEntity(EntityType<? extends FeatherRushWingEntity> type, Level level) {
        super(type, level);
    }

    public FeatherRushWingEntity(EntityType<? extends FeatherRushWingEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }
}
