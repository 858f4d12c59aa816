// Stand-in for Apprentice's Codex TotemOfPermafrostTotemEntity: a placed totem that chills enemies in its radius (damage and slowness) every second.
package jp.aquafactory.apprenticecodex.spell.totemofpermafrost;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * On every twentieth server tick the totem strikes each target within its radius and gives it
 * slowness for 40 ticks, so a target that stays near keeps the effect.
 */
public class TotemOfPermafrostTotemEntity extends SummonWeaponEntity {
    private static final int PULSE_INTERVAL = 20;

    private BlockPos anchorPos;
    private int slownessAmplifier;
    private double radius = 3.0;

    public TotemOfPermafrostTotemEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    /** The box a totem takes standing on the point. */
    public static AABB makePlacementAabb(Vec3 point) {
        return new AABB(point.x - 0.4, point.y, point.z - 0.4, point.x + 0.4, point.y + 1.5, point.z + 0.4);
    }

    public void setAnchorPos(BlockPos anchorPos) {
        this.anchorPos = anchorPos;
    }

    public void setSlownessAmplifier(int amplifier) {
        this.slownessAmplifier = amplifier;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    /** A totem's body turns with its head: sets the yaw. */
    public void setYBodyRot(float yBodyRot) {
        setYRot(yBodyRot);
    }

    @Override
    public void tick() {
        super.tick();
        if (isRemoved() || !(level() instanceof ServerLevel server)) return;
        if (tickCount % PULSE_INTERVAL != 0) return;
        for (LivingEntity target : targetsAround(radius)) {
            if (target.distanceTo(this) > radius) continue;
            strike(server, target, damage);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, PULSE_INTERVAL * 2, slownessAmplifier), this);
        }
        countAttack();
    }
}
