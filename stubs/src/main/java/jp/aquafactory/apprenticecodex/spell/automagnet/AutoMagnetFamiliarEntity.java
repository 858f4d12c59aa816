// Stand-in for Apprentice's Codex AutoMagnetFamiliarEntity: a familiar that follows its player and pulls nearby items to them.
package jp.aquafactory.apprenticecodex.spell.automagnet;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AutoMagnetFamiliarEntity extends Entity {
    private UUID ownerUuid;
    private double range = 8.0;

    public AutoMagnetFamiliarEntity(EntityType<? extends AutoMagnetFamiliarEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
    }

    public void setRange(double range) {
        this.range = range;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || ownerUuid == null) return;
        Entity owner = server.getEntity(ownerUuid);
        if (owner == null || !owner.isAlive()) {
            discard();
            return;
        }
        setPos(owner.position().add(0.0, owner.getBbHeight() + 0.5, 0.0));
        for (ItemEntity item : server.getEntitiesOfClass(ItemEntity.class, owner.getBoundingBox().inflate(range))) {
            Vec3 pull = owner.position().subtract(item.position());
            if (pull.lengthSqr() > 1.0E-4) item.setDeltaMovement(pull.normalize().scale(0.3));
        }
    }
}
