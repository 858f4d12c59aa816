// Stand-in for Apprentice's Codex DemicreatorWingsCoreEntity: the core of a player's Demicreator Wings, which keeps close to the player for its duration.
package jp.aquafactory.apprenticecodex.spell.demicreatorwings;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class DemicreatorWingsCoreEntity extends Entity {
    private ServerPlayer owner;
    private int radius;
    private int duration;

    public DemicreatorWingsCoreEntity(EntityType<? extends DemicreatorWingsCoreEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** The core of owner's wings with its activation radius and duration in ticks. */
    public DemicreatorWingsCoreEntity(EntityType<? extends DemicreatorWingsCoreEntity> type, Level level, ServerPlayer owner, int radius, int duration) {
        this(type, level);
        this.owner = owner;
        this.radius = radius;
        this.duration = duration;
    }

    public ServerPlayer getOwner() {
        return owner;
    }

    public int getRadius() {
        return radius;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public void tick() {
        super.tick();
        if (owner == null || !owner.isAlive() || tickCount >= duration) {
            discard();
            return;
        }
        setPos(owner.position());
    }
}
