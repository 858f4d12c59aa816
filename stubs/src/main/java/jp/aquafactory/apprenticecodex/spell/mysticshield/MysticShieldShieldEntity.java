// Stand-in for Apprentice's Codex MysticShieldShieldEntity: the shield that stays in front of its owner's eyes while the owner lives.
package jp.aquafactory.apprenticecodex.spell.mysticshield;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MysticShieldShieldEntity extends Entity {
    private static final double DISTANCE = 1.2;

    private UUID ownerUuid;
    private LivingEntity owner;

    public MysticShieldShieldEntity(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.getUUID();
        snapToOwner();
    }

    public LivingEntity getOwner() {
        if (owner == null && ownerUuid != null && level() instanceof ServerLevel server
                && server.getEntity(ownerUuid) instanceof LivingEntity living) owner = living;
        return owner;
    }

    /** Stands DISTANCE ahead of the owner's eyes along its look, turned the way the owner faces. */
    private void snapToOwner() {
        LivingEntity holder = getOwner();
        if (holder == null) return;
        Vec3 look = holder.getLookAngle();
        setPos(holder.getEyePosition().add(look.scale(DISTANCE)).subtract(0, getBbHeight() / 2, 0));
        setYRot(holder.getYRot());
        setXRot(holder.getXRot());
    }

    /** The shield takes the hit for its owner and stores the damage. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        LivingEntity holder = getOwner();
        if (holder == null || amount <= 0) return false;
        MysticShieldDefenseEvent.storeDamage(holder, amount);
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        LivingEntity holder = getOwner();
        if (holder == null || !holder.isAlive() || holder.isRemoved() || holder.level() != level()) {
            discard();
            return;
        }
        snapToOwner();
    }
}
