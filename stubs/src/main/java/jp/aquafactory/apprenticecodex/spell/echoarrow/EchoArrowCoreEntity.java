// Stand-in for Apprentice's Codex EchoArrowCoreEntity: once the first arrow lands, fires its echoes from the origin at that spot, one every 5 ticks.
package jp.aquafactory.apprenticecodex.spell.echoarrow;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EchoArrowCoreEntity extends Entity {
    private Entity owner;
    private Vec3 origin;
    private float damage;
    private int echoesLeft;
    private EchoArrowEntity initial;
    private Vec3 mark;
    private int age;

    public EchoArrowCoreEntity(EntityType<? extends EchoArrowCoreEntity> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    /** Owner, origin of the echoes, their damage, how many there are and the first arrow. */
    public void configure(Entity owner, Vec3 origin, float damage, int echoCount, EchoArrowEntity initial) {
        this.owner = owner;
        this.origin = origin;
        this.damage = damage;
        this.echoesLeft = echoCount;
        this.initial = initial;
        setPos(origin);
    }

    public int getEchoesLeft() {
        return echoesLeft;
    }

    void onInitialHit(Vec3 at) {
        this.mark = at;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) return;
        if (mark == null) {
            if (initial == null || initial.isRemoved() || ++age > 200) discard();
            return;
        }
        if (echoesLeft <= 0) {
            discard();
            return;
        }
        if (tickCount % 5 != 0) return;
        echoesLeft--;
        EchoArrowEntity echo = new EchoArrowEntity(EntityRegistry.ECHO_ARROW.get(), server);
        echo.launch(owner, origin, mark.subtract(origin), damage, false, 2.5, this);
        server.addFreshEntity(echo);
    }
}
