// Stand-in for Apprentice's Codex ShidenKatanaEntity: the Shiden katana, a summoned weapon that waits on standby and slashes once.
package jp.aquafactory.apprenticecodex.spell.shiden;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ShidenKatanaEntity extends SummonWeaponEntity {
    public ShidenKatanaEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ShidenKatanaEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }
}
