// Stand-in for Apprentice's Codex DemicreatorWingsWingEntity: the wings worn on a player's back while their wings core lasts.
package jp.aquafactory.apprenticecodex.spell.demicreatorwings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DemicreatorWingsWingEntity extends Entity {
    private ServerPlayer owner;

    public DemicreatorWingsWingEntity(EntityType<? extends DemicreatorWingsWingEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    public DemicreatorWingsWingEntity(EntityType<? extends DemicreatorWingsWingEntity> type, Level level, ServerPlayer owner) {
        this(type, level);
        this.owner = owner;
    }

    public ServerPlayer getOwner() {
        return owner;
    }

    @Override
    public void tick() {
        super.tick();
        if (owner == null || !owner.isAlive()) {
            discard();
            return;
        }
        setPos(owner.position().add(0.0, owner.getBbHeight() * 0.6, 0.0));
        setYRot(owner.getYRot());
    }
}
