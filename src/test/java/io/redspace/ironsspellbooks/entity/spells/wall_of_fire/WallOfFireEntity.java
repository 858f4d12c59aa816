// Stand-in for Iron's WallOfFireEntity as the game runs it: the stand-in in stubs/ with the project's
// WallOfFireLifetimeMixin woven in, as the mixin runtime does; it shadows that stand-in on the test classpath
// because the mod creates the wall itself (AbilityPayloads, Ring of Fire), so no test subclass can stand in for it.
package io.redspace.ironsspellbooks.entity.spells.wall_of_fire;

import dev.brirarex.ability.WallLifetime;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WallOfFireEntity extends Entity implements WallLifetime {
    public static final EntityType<WallOfFireEntity> TYPE = new EntityType<>("irons_spellbooks:wall_of_fire", 1.0F, 3.0F);
    public static final Holder<DamageType> FIRE_MAGIC = Holder.direct(new DamageType("irons_spellbooks.fire_magic"));
    /** Ticks between two burns of the entities in the wall. */
    public static final int BURN_INTERVAL = 10;

    private final Entity owner;
    private final List<Vec3> anchors;
    private final float damage;
    /** Ticks the wall lasts. */
    protected int lifetime = 240;

    public WallOfFireEntity(Level level, Entity owner, List<Vec3> anchors, float damage) {
        super(TYPE, level);
        this.owner = owner;
        this.anchors = List.copyOf(anchors);
        this.damage = damage;
    }

    public Entity getOwner() {
        return owner;
    }

    public List<Vec3> getAnchors() {
        return anchors;
    }

    public float getDamage() {
        return damage;
    }

    @Override
    public void tick() {
        baseTick();
        if (level().isClientSide()) return;
        if (tickCount % BURN_INTERVAL == 0) burn();
        if (tickCount >= lifetime) discard();
    }

    /** Hurts every living entity (but the owner) standing within a block of a wall segment. */
    private void burn() {
        DamageSource source = new DamageSource(FIRE_MAGIC, this, owner);
        for (int i = 0; i + 1 < anchors.size(); i++) {
            Vec3 a = anchors.get(i), b = anchors.get(i + 1);
            AABB box = new AABB(a, b.add(0, 3, 0)).inflate(1);
            for (Entity entity : level().getEntities(this, box, e -> e instanceof LivingEntity && e.isAlive() && e != owner))
                if (distanceToSegment(entity.position(), a, b) <= 1.0) entity.hurt(source, damage);
        }
    }

    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = new Vec3(b.x - a.x, 0, b.z - a.z);
        Vec3 ap = new Vec3(p.x - a.x, 0, p.z - a.z);
        double t = ab.lengthSqr() == 0 ? 0 : Math.max(0, Math.min(1, ap.dot(ab) / ab.lengthSqr()));
        return ap.subtract(ab.scale(t)).length();
    }

    // WallOfFireLifetimeMixin
    @Override
    public void briraRex$lifetime(int ticks) {
        lifetime = ticks;
    }
}
