// Stand-in for Apprentice's Codex PhalanxWeaponryEntity: the phalanx weaponry held before its owner, which flashes when it guards a hit.
package jp.aquafactory.apprenticecodex.spell.phalanxcharge;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PhalanxWeaponryEntity extends SummonWeaponEntity {
    private static final int FLASH_TICKS = 6;

    private int guardFlashTicks;

    public PhalanxWeaponryEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Shows the guard flash after a blocked hit. */
    public void triggerGuardFlash(ServerLevel level) {
        guardFlashTicks = FLASH_TICKS;
    }

    public boolean isGuardFlashing() {
        return guardFlashTicks > 0;
    }

    @Override
    public void tick() {
        super.tick();
        if (guardFlashTicks > 0) guardFlashTicks--;
        LivingEntity owner = getOwner();
        if (owner != null && isStandby()) {
            Vec3 front = owner.getEyePosition().add(owner.getLookAngle().multiply(1.0, 0.0, 1.0).scale(0.9)).subtract(0.0, 0.4, 0.0);
            moveTo(front.x, front.y, front.z, owner.getYRot(), 0.0F);
        }
    }
}
