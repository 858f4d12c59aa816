// Stand-in for Apprentice's Codex CompanionTrunkEntity: a trunk that follows its player and carries their Companion Trunk inventory.
package jp.aquafactory.apprenticecodex.spell.companiontrunk;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CompanionTrunkEntity extends Entity {
    private UUID ownerUuid;
    private float health = 20.0F;

    public CompanionTrunkEntity(EntityType<? extends CompanionTrunkEntity> type, Level level) {
        super(type, level);
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    /** Follows its owner at walking distance. */
    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || ownerUuid == null) return;
        Entity owner = server.getEntity(ownerUuid);
        if (owner == null) return;
        Vec3 toOwner = owner.position().subtract(position());
        if (toOwner.lengthSqr() > 9.0) setPos(position().add(toOwner.normalize().scale(Math.min(0.4, toOwner.length() - 2.0))));
    }
}
