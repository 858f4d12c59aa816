// Stand-in for Apprentice's Codex LightningArrowEntity: an arrow of lightning that flies straight along its flight, hurts what it hits and stops there or at its range.
package jp.aquafactory.apprenticecodex.spell.lightningarrow;

import jp.aquafactory.apprenticecodex.damage.DamageTypes;
import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import jp.aquafactory.apprenticecodex.utility.CombatTools;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class LightningArrowEntity extends SpellProjectileEntity {
    private static final double SPEED = 3.0;
    private LightningArrowFlight flight;
    private boolean stopped;
    private int stoppedTicks;

    public LightningArrowEntity(EntityType<? extends LightningArrowEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Owner, start point, direction, range and damage of the shot. */
    public void launch(Entity owner, Vec3 origin, Vec3 direction, double range, float damage) {
        setOwner(owner);
        setPos(origin);
        this.origin = origin;
        this.damage = damage;
        this.maxRange = range;
        Vec3 dir = direction.normalize();
        this.flight = new LightningArrowFlight(origin, dir, SPEED, range, random.nextLong());
        setProjectileVelocity(dir, SPEED);
    }

    public LightningArrowFlight flight() {
        return flight;
    }

    public boolean stopped() {
        return stopped;
    }

    /** Ends the flight where the arrow is; it fades 10 ticks later. */
    public void stop() {
        stopped = true;
        setDeltaMovement(Vec3.ZERO);
    }

    @Override
    public void tick() {
        if (stopped) {
            baseTick();
            if (++stoppedTicks >= 10) discard();
            return;
        }
        super.tick();
        if (!isRemoved() && flight != null && position().distanceTo(flight.origin()) >= flight.range()) stop();
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        CombatTools.applyDamage(result.getEntity(), damage, CombatTools.getDamageSource(level(), this, getOwner(), DamageTypes.LIGHTNING_ARROW),
                null, CombatTools.KnockbackTypes.DEFAULT);
        stop();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        stop();
    }
}
