// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.undead_spawner.UndeadRiftEntity: a rift that opens after a delay, releases its summons one by one and closes.
package io.redspace.ironsspellbooks.entity.mobs.dead_king_boss.undead_spawner;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class UndeadRiftEntity extends Entity {
    public static final EntityType<UndeadRiftEntity> TYPE = new EntityType<>("irons_spellbooks:undead_rift", 1.0F, 2.0F);
    /** Ticks between two summons once the rift is open. */
    public static final int SUMMON_INTERVAL = 10;

    private int delay;
    private int summonsToSpawn = 1;
    private int summoned;
    private LivingEntity forcedTarget;

    public UndeadRiftEntity(Level level) {
        super(TYPE, level);
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getSummonsToSpawn() {
        return summonsToSpawn;
    }

    public void setSummonsToSpawn(int summonsToSpawn) {
        this.summonsToSpawn = summonsToSpawn;
    }

    /** How many summons the rift has released so far. */
    public int getSummoned() {
        return summoned;
    }

    public LivingEntity getForcedTarget() {
        return forcedTarget;
    }

    public void setForcedTarget(LivingEntity forcedTarget) {
        this.forcedTarget = forcedTarget;
    }

    @Override
    public void tick() {
        baseTick();
        if (level().isClientSide()) return;
        if (delay > 0) {
            delay--;
            return;
        }
        if (summoned < summonsToSpawn) {
            if (tickCount % SUMMON_INTERVAL == 0) summoned++;
        } else {
            discard();
        }
    }
}
