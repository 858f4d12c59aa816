// Stand-in for Apprentice's Codex SilentAssassinRifleEntity: a summoned sniper rifle whose shot along the owner's aim deals more on a head shot.
package jp.aquafactory.apprenticecodex.spell.silentassassin;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SilentAssassinRifleEntity extends SummonWeaponEntity {
    private static final double RANGE = 64.0;

    public SilentAssassinRifleEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Fires one shot; a head shot deals half as much again. Returns whether a target was hit. */
    public boolean fire(ServerLevel level, float damage) {
        LivingEntity owner = getOwner();
        countAttack();
        if (owner == null) return false;
        RaycastTools.TargetResult aim = SummonedFirearmTools.resolveAssistedAim(owner, RANGE,
                e -> CombatTools.isValidCombatTarget(e, owner));
        if (aim.hitEntity() == null) return false;
        float amount = SummonedFirearmTools.isHeadShot(aim) ? damage * 1.5F : damage;
        return strike(level, aim.hitEntity(), amount);
    }
}
