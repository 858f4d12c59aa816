// Stand-in for Apprentice's Codex ArcherMultipleBowEntity: one of a ring of summoned bows that shoots the priority target (or any enemy) every second.
package jp.aquafactory.apprenticecodex.spell.archermultiple;

import java.util.List;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArcherMultipleBowEntity extends SummonWeaponEntity {
    private final int index;
    private final int count;
    private Entity priorityTarget;
    private int lifetime = 400;
    /** The game time the bow expires at when its spell set one. */
    protected long expirationGameTime = -1;

    public ArcherMultipleBowEntity(EntityType<? extends ArcherMultipleBowEntity> type, Level level) {
        this(type, level, null, 0, 1);
    }

    public ArcherMultipleBowEntity(EntityType<? extends ArcherMultipleBowEntity> type, Level level, LivingEntity owner, int index, int count) {
        super(type, level, owner);
        this.index = index;
        this.count = Math.max(1, count);
        if (owner != null) setPos(ringPosition(owner));
    }

    public int getIndex() {
        return index;
    }

    public void setPriorityTarget(Entity target) {
        this.priorityTarget = target;
    }

    public Entity getPriorityTarget() {
        return priorityTarget;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int ticks) {
        this.lifetime = ticks;
    }

    /** This bow's place on a ring behind the owner's head. */
    private Vec3 ringPosition(LivingEntity owner) {
        double angle = Math.toRadians(owner.getYRot()) + Math.PI * (index + 1) / (count + 1);
        return owner.getEyePosition().add(Math.cos(angle) * 1.5, 0.5, Math.sin(angle) * 1.5);
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;
        if (ArcherMultipleManager.validate(this) != ArcherMultipleManager.ValidationResult.ACTIVE) {
            releaseWeapon();
            return;
        }
        if (getOwner() != null) setPos(ringPosition(getOwner()));
        if (tickCount % 20 != 0) return;
        Entity target = priorityTarget != null && priorityTarget.isAlive() ? priorityTarget : null;
        if (target == null) {
            List<LivingEntity> near = targetsAround(16.0);
            target = near.isEmpty() ? null : near.get(0);
        }
        if (target != null) fireShot(server, target.getBoundingBox().getCenter().subtract(getEyePosition()), 32.0, damage);
    }
}
