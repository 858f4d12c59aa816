// Stand-in for Apprentice's Codex ThermalProcessThrowerEntity: a summoned flame thrower that burns targets along a beam toward its owner's aim.
package jp.aquafactory.apprenticecodex.spell.thermalprocess;

import java.util.HashSet;
import java.util.Set;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Each server tick with a live owner, the stub marks the thrower as attacking, and every tenth
 * tick it fires a beam from its own position toward the point its range ahead of the owner's eyes,
 * striking each living entity but the owner whose box centre lies within one block of that
 * segment, once per beam.
 */
public class ThermalProcessThrowerEntity extends SummonWeaponEntity {
    protected static final EntityDataAccessor<Boolean> IS_ATTACKING =
            SynchedEntityData.defineId(ThermalProcessThrowerEntity.class, EntityDataSerializers.BOOLEAN);
    private static final int BEAM_INTERVAL = 10;

    private int spellLevel;
    private float range = 12.0F;
    private float burnItemPerSecond;

    public ThermalProcessThrowerEntity(EntityType<?> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(IS_ATTACKING, false);
    }

    public void setSpellLevel(int spellLevel) {
        this.spellLevel = spellLevel;
    }

    public void setRange(float range) {
        this.range = range;
    }

    /** How many items per second the flame would smelt. */
    public void setBurnItemPerSecond(float burnItemPerSecond) {
        this.burnItemPerSecond = burnItemPerSecond;
    }

    protected void tickOnServer(ServerLevel level) {
        LivingEntity owner = getOwner();
        if (owner == null) return;
        getEntityData().set(IS_ATTACKING, true);
        if (tickCount % BEAM_INTERVAL == 0) fireBeam(level, owner, owner.getEyePosition().add(owner.getLookAngle().scale(range)));
    }

    /** Burns every valid target within a block of the line from the thrower toward target, up to its range. */
    protected void fireBeam(ServerLevel level, LivingEntity owner, Vec3 target) {
        Vec3 from = position();
        Vec3 offset = target.subtract(from);
        if (offset.lengthSqr() < 1.0E-6) return;
        Vec3 direction = offset.normalize();
        double length = Math.min(range, offset.length());
        Vec3 to = from.add(direction.scale(length));
        Set<Integer> hit = new HashSet<>();
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.0), e -> e != owner)) {
            Vec3 c = victim.getBoundingBox().getCenter();
            double t = Math.max(0, Math.min(length, c.subtract(from).dot(direction)));
            if (c.distanceTo(from.add(direction.scale(t))) <= 1.0 && hit.add(victim.getId())) strike(level, victim, damage);
        }
        countAttack();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isRemoved() && level() instanceof ServerLevel server) tickOnServer(server);
    }
}
