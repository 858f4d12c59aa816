// Stand-in for Apprentice's Codex QuickArmsHandgunEntity: a summoned handgun that fires one shot after its standby delay and more on demand.
package jp.aquafactory.apprenticecodex.spell.quickarms;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;
import jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class QuickArmsHandgunEntity extends SummonWeaponEntity {
    private float range = 24.0F;
    private int fireDelay = -1;
    private float standbyDamage;

    public QuickArmsHandgunEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    public void setRange(float range) {
        this.range = range;
    }

    /** Goes on standby and fires one shot of damage after delay ticks. */
    public void setFireStandby(int delay, float damage) {
        setStandby();
        this.fireDelay = delay;
        this.standbyDamage = damage;
    }

    /** Fires one shot along the owner's aim; returns whether it hit a target. */
    public boolean fire(ServerLevel level, float damage) {
        LivingEntity owner = getOwner();
        countAttack();
        if (owner == null) return false;
        RaycastTools.TargetResult aim = SummonedFirearmTools.resolveAssistedAim(owner, range,
                e -> CombatTools.isValidCombatTarget(e, owner));
        return aim.hitEntity() != null && strike(level, aim.hitEntity(), damage);
    }

    @Override
    public void tick() {
        super.tick();
        if (fireDelay >= 0 && level() instanceof ServerLevel server && !isRemoved()) {
            if (fireDelay-- == 0) fire(server, standbyDamage);
        }
    }
}
