// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.entity.spells.tornado.TornadoEntity: a tornado that lifts and hurts what stands in it until its duration ends.
package net.raptorzizi.wind_spellbooks.entity.spells.tornado;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class TornadoEntity extends Entity {
    private static final EntityType<TornadoEntity> TYPE = new EntityType<>("wind_spellbooks:tornado", 2F, 4F);
    private static final Holder<DamageType> WIND = Holder.direct(new DamageType("wind_spellbooks.tornado"));

    private final LivingEntity owner;
    private float radius = 2F;
    private float damage;
    private int duration = 100;

    public TornadoEntity(Level level, LivingEntity owner) {
        super(TYPE, level);
        this.owner = owner;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Every 10 ticks living entities inside the radius (but not the owner) are lifted and hurt. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || tickCount % 10 != 0) {
            if (tickCount >= duration) discard();
            return;
        }
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(radius), e -> e instanceof LivingEntity && e != owner)) {
            if (entity.distanceToSqr(position()) > radius * radius) continue;
            entity.setDeltaMovement(entity.getDeltaMovement().add(0, 0.4, 0));
            entity.hurtMarked = true;
            if (damage > 0) entity.hurt(new DamageSource(WIND, this, owner), damage);
        }
        if (tickCount >= duration) discard();
    }
}
