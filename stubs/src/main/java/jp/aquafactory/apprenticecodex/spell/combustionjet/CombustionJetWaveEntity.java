// Stand-in for Apprentice's Codex CombustionJetWaveEntity: a wave of fire that travels up to its distance, hurting and igniting what it passes.
package jp.aquafactory.apprenticecodex.spell.combustionjet;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CombustionJetWaveEntity extends Entity {
    private LivingEntity owner;
    private float damage;
    private int burnDuration;
    private float maxTravelDistance = 10.0F;
    private Vec3 start;
    private final Set<UUID> hit = new HashSet<>();

    public CombustionJetWaveEntity(EntityType<? extends CombustionJetWaveEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public CombustionJetWaveEntity(EntityType<? extends CombustionJetWaveEntity> type, Level level, LivingEntity owner) {
        this(type, level);
        this.owner = owner;
    }

    public LivingEntity getOwner() {
        return owner;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setBurnDuration(int ticks) {
        this.burnDuration = ticks;
    }

    public int getBurnDuration() {
        return burnDuration;
    }

    public void setMaxTravelDistance(float distance) {
        this.maxTravelDistance = distance;
    }

    /** Sends the wave along direction at 0.8 blocks a tick. */
    public void shoot(Vec3 direction) {
        setDeltaMovement(direction.normalize().scale(0.8));
        setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
    }

    @Override
    public void tick() {
        if (start == null) start = position();
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        Entity attacker = owner == null ? this : owner;
        for (LivingEntity target : server.getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.5),
                e -> CombatTools.isValidCombatTarget(e, attacker) && !hit.contains(e.getUUID()))) {
            if (CombatTools.applyDamage(target, damage, CombatTools.getDamageSource(server, this, attacker, DamageTypes.SPELL),
                    null, CombatTools.KnockbackTypes.DEFAULT)) {
                hit.add(target.getUUID());
                target.getPersistentData().putInt("apprenticecodex_burn_ticks", burnDuration);
            }
        }
        if (position().distanceTo(start) >= maxTravelDistance) discard();
    }
}
