// Stand-in for Apprentice's Codex UniteLunaMoonEntity: a slow moon that drifts along its direction and pulses damage on enemies around it.
package jp.aquafactory.apprenticecodex.spell.uniteluna;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Every tenth server tick the moon damages each valid target of its owner within three blocks of
 * its box, with no knockback, and it discards itself at tick 100.
 */
public class UniteLunaMoonEntity extends Projectile {
    private static final double SPEED = 0.25;
    private static final double RADIUS = 3.0;
    private static final int PULSE_INTERVAL = 10;
    private static final int LIFETIME = 100;

    private float damage;

    public UniteLunaMoonEntity(EntityType<? extends UniteLunaMoonEntity> type, Level level, LivingEntity owner) {
        super(type, level);
        setNoGravity(true);
        setOwner(owner);
        if (owner != null) setPos(owner.getEyePosition());
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Drifts along the direction at the moon's slow speed. */
    public void shoot(Vec3 direction) {
        Vec3 d = direction.normalize();
        shoot(d.x, d.y, d.z, (float) SPEED, 0.0F);
    }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server && tickCount % PULSE_INTERVAL == 0) {
            for (LivingEntity target : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RADIUS),
                    e -> CombatTools.isValidCombatTarget(e, getOwner()))) {
                CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(server, this, getOwner(), DamageTypes.SPELL),
                        null, CombatTools.KnockbackTypes.NONE);
            }
        }
        if (tickCount >= LIFETIME) discard();
    }
}
