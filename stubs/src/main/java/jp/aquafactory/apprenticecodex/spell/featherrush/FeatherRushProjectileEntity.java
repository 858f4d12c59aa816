// Stand-in for Apprentice's Codex FeatherRushProjectileEntity: a feather shot from the Feather Rush wings.
package jp.aquafactory.apprenticecodex.spell.featherrush;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class FeatherRushProjectileEntity extends SpellProjectileEntity {
    public FeatherRushProjectileEntity(EntityType<? extends FeatherRushProjectileEntity> type, Level level) {
        super(type, level);
        this.maxRange = 48.0;
    }
}
