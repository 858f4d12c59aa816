// Stand-in for Apprentice's Codex GrindRunnerWheelEntity: a summoned grinding wheel that rolls out along its look and grinds what it runs over.
package jp.aquafactory.apprenticecodex.spell.grindrunner;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class GrindRunnerWheelEntity extends SummonWeaponEntity {
    private Vec3 summonPosition;
    private double summonRadius = 4.0;
    private int summonDelay = 5;
    private double launchSpeed;
    private float grindItemPerSecond = 1.0F;
    private boolean launched;
    private int rollTicks;
    private final Set<UUID> ground = new HashSet<>();

    public GrindRunnerWheelEntity(EntityType<? extends GrindRunnerWheelEntity> type, Level level) {
        super(type, level);
    }

    public GrindRunnerWheelEntity(EntityType<? extends GrindRunnerWheelEntity> type, Level level, LivingEntity owner) {
        super(type, level, owner);
    }

    /** Where the wheel is summoned, how far it may stray from there, and the ticks before it moves. */
    public void setSummonSettings(Vec3 position, double radius, int delay) {
        this.summonPosition = position;
        this.summonRadius = radius;
        this.summonDelay = delay;
        setPos(position);
    }

    public void setLaunchSettings(double speed) {
        this.launchSpeed = speed;
    }

    public void setGrindItemPerSecond(float rate) {
        this.grindItemPerSecond = rate;
    }

    public float getGrindItemPerSecond() {
        return grindItemPerSecond;
    }

    public boolean isLaunched() {
        return launched;
    }

    /** Rolls off along the look at the launch speed. */
    public void launch() {
        launched = true;
        Vec3 flat = new Vec3(getLookAngle().x, 0.0, getLookAngle().z);
        if (flat.lengthSqr() > 1.0E-6) setDeltaMovement(flat.normalize().scale(launchSpeed));
    }

    /** A launched wheel rolls on when released and ends on its own; one not launched yet goes at once. */
    @Override
    public void releaseWeapon() {
        if (!launched) super.releaseWeapon();
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server) || isRemoved()) return;
        if (launched) {
            // Rolling, it grinds each target it runs over once, and ends after 40 ticks.
            for (LivingEntity target : targetsAround(0.5)) if (ground.add(target.getUUID())) strike(server, target, damage);
            if (++rollTicks >= 40) discard();
            return;
        }
        if (!launched && tickCount >= summonDelay && summonPosition != null && position().distanceTo(summonPosition) > summonRadius)
            setPos(summonPosition);
        if (tickCount % 10 == 0) {
            for (LivingEntity target : targetsAround(0.5)) strike(server, target, damage);
        }
    }
}
