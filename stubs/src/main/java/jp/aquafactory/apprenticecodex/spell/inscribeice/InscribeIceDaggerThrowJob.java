// Stand-in for Apprentice's Codex InscribeIceDaggerThrowJob: throws a caster's ice daggers one by one, fanned across the right vector, one every 3 ticks.
package jp.aquafactory.apprenticecodex.spell.inscribeice;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class InscribeIceDaggerThrowJob {
    private final LivingEntity caster;
    private final int count;
    private final float damage;
    private final float burstDamage;
    private final Vec3 origin;
    private final Vec3 forward;
    private final Vec3 right;
    private int thrown;
    private int age;

    public InscribeIceDaggerThrowJob(ServerLevel level, LivingEntity caster, int count, float damage, float burstDamage,
                                     Vec3 origin, Vec3 forward, Vec3 right) {
        this.caster = caster;
        this.count = count;
        this.damage = damage;
        this.burstDamage = burstDamage;
        this.origin = origin;
        this.forward = forward;
        this.right = right;
    }

    public int getThrown() {
        return thrown;
    }

    public boolean isDone() {
        return thrown >= count || caster == null || !caster.isAlive();
    }

    /** Throws the next dagger on every third tick. */
    public void tick(ServerLevel level) {
        if (isDone() || age++ % 3 != 0) return;
        double spread = count <= 1 ? 0.0 : (thrown / (double) (count - 1) - 0.5) * 0.6;
        InscribeIceDaggerEntity dagger = new InscribeIceDaggerEntity(EntityRegistry.INSCRIBE_ICE_DAGGER.get(), level);
        dagger.setOwner(caster);
        dagger.setPos(origin.add(right.scale(spread)));
        dagger.setDamage(damage);
        dagger.setBurstDamage(burstDamage);
        dagger.setProjectileVelocity(forward.add(right.scale(spread * 0.2)), 1.68);
        thrown++;
        level.addFreshEntity(dagger);
    }
}
