// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.entity.spells.almighty_push.AlmightyPushEntity: a burst pushing everything but its owner away for its lifetime.
package net.raptorzizi.wind_spellbooks.entity.spells.almighty_push;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AlmightyPushEntity extends Entity {
    private static final EntityType<AlmightyPushEntity> TYPE = new EntityType<>("wind_spellbooks:almighty_push", 1F, 1F);

    private final LivingEntity owner;
    private float radius = 3F;
    private int lifetime = 10;
    public float strength = 1F;
    public int amplifier;

    public AlmightyPushEntity(Level level, LivingEntity owner) {
        super(TYPE, level);
        this.owner = owner;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    /** Each tick pushes living entities within the radius outwards (strength grows with the amplifier). */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide()) {
            Vec3 center = position().add(0, radius, 0);
            for (Entity entity : level().getEntities(this, getBoundingBox().move(new Vec3(0, radius, 0)).inflate(radius),
                    e -> e instanceof LivingEntity && e != owner)) {
                Vec3 away = entity.position().subtract(center);
                if (away.lengthSqr() > radius * radius || away.lengthSqr() < 1.0E-6) continue;
                entity.setDeltaMovement(entity.getDeltaMovement().add(away.normalize().scale(strength * (1 + 0.2 * amplifier) * 0.2)));
                entity.hurtMarked = true;
            }
        }
        if (tickCount >= lifetime) discard();
    }
}
