// Stand-in for Apprentice's Codex AnchorBlinkDaggerEntity: a thrown dagger that marks where its thrower blinks to, within a maximum range.
package jp.aquafactory.apprenticecodex.spell.anchorblink;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AnchorBlinkDaggerEntity extends SpellProjectileEntity {
    public AnchorBlinkDaggerEntity(EntityType<? extends AnchorBlinkDaggerEntity> type, Level level) {
        super(type, level);
    }

    public AnchorBlinkDaggerEntity(EntityType<? extends AnchorBlinkDaggerEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setMaximumRange(float range) {
        this.maxRange = range;
    }

    public double getMaximumRange() {
        return maxRange;
    }
}
