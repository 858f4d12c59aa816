// Stand-in for Apprentice's Codex ShockBoltEntity: a short-lived lightning bolt visual from its position to an end point.
package jp.aquafactory.apprenticecodex.spell.shock;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ShockBoltEntity extends Entity {
    private static final int LIFETIME = 8;

    private Vec3 end = Vec3.ZERO;
    private int segments;
    private int seed;
    private boolean hitTarget;

    public ShockBoltEntity(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Sets where the bolt ends, how many zigzag segments it has, the shape seed and whether it struck an entity. */
    public void setup(Vec3 end, int segments, int seed, boolean hitTarget) {
        this.end = end;
        this.segments = segments;
        this.seed = seed;
        this.hitTarget = hitTarget;
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount >= LIFETIME) discard();
    }
}
