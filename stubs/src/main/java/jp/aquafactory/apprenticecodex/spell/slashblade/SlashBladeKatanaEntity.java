// Stand-in for Apprentice's Codex SlashBladeKatanaEntity: the Slash Blade katana, a Shiden-style katana that waits on standby and slashes once.
package jp.aquafactory.apprenticecodex.spell.slashblade;

import jp.aquafactory.apprenticecodex.spell.shiden.ShidenKatanaEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SlashBladeKatanaEntity extends ShidenKatanaEntity {
    public SlashBladeKatanaEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }
}
