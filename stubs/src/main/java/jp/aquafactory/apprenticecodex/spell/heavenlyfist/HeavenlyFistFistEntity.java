// Stand-in for Apprentice's Codex HeavenlyFistFistEntity: a giant fist that falls onto a point and crushes what is within its radius, up to its capacity.
package jp.aquafactory.apprenticecodex.spell.heavenlyfist;

import java.util.List;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class HeavenlyFistFistEntity extends Entity {
    private static final double DROP_HEIGHT = 12.0;
    private LivingEntity owner;
    private Vec3 center = Vec3.ZERO;
    private float damage;
    private float radius = 3.0F;
    private int capacity = 8;
    private boolean landed;

    public HeavenlyFistFistEntity(EntityType<? extends HeavenlyFistFistEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** A fist of owner falling onto center with its damage, crush radius and how many it can crush at most. */
    public HeavenlyFistFistEntity(EntityType<? extends HeavenlyFistFistEntity> type, Level level, LivingEntity owner, Vec3 center,
                                  float damage, float radius, int capacity) {
        this(type, level);
        this.owner = owner;
        this.center = center;
        this.damage = damage;
        this.radius = radius;
        this.capacity = capacity;
        setPos(center.add(0.0, DROP_HEIGHT, 0.0));
        setDeltaMovement(0.0, -1.5, 0.0);
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public Vec3 getCenter() {
        return center;
    }

    public boolean hasLanded() {
        return landed;
    }

    @Override
    public void tick() {
        super.tick();
        if (landed) {
            if (tickCount > 40) discard();
            return;
        }
        if (getY() > center.y) return;
        setPos(center);
        setDeltaMovement(Vec3.ZERO);
        landed = true;
        if (!(level() instanceof ServerLevel server)) return;
        Entity attacker = owner == null ? this : owner;
        List<LivingEntity> targets = server.getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(radius),
                e -> CombatTools.isValidCombatTarget(e, attacker));
        targets.sort((a, b) -> Double.compare(a.distanceToSqr(center), b.distanceToSqr(center)));
        for (LivingEntity target : targets.subList(0, Math.min(capacity, targets.size()))) {
            CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(server, this, attacker, DamageTypes.SPELL),
                    null, CombatTools.KnockbackTypes.DEFAULT);
        }
    }
}
