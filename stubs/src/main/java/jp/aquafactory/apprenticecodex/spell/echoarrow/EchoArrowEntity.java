// Stand-in for Apprentice's Codex EchoArrowEntity: an arrow that hurts what it hits and reports where it landed to its echo core.
package jp.aquafactory.apprenticecodex.spell.echoarrow;

import jp.aquafactory.apprenticecodex.entity.SpellProjectileEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class EchoArrowEntity extends SpellProjectileEntity {
    private boolean initial;
    private EchoArrowCoreEntity core;

    public EchoArrowEntity(EntityType<? extends EchoArrowEntity> type, Level level) {
        super(type, level);
    }

    /** Owner, start, direction, damage, whether this is the first arrow (not an echo), speed and the core it reports to. */
    public void launch(Entity owner, Vec3 origin, Vec3 direction, float damage, boolean initial, double speed, EchoArrowCoreEntity core) {
        setOwner(owner);
        setPos(origin);
        this.damage = damage;
        this.initial = initial;
        this.core = core;
        setProjectileVelocity(direction, speed);
    }

    public boolean isInitial() {
        return initial;
    }

    public EchoArrowCoreEntity getCore() {
        return core;
    }

    @Override
    protected void onHit(HitResult result) {
        if (initial && core != null) core.onInitialHit(result.getLocation());
        super.onHit(result);
    }
}
