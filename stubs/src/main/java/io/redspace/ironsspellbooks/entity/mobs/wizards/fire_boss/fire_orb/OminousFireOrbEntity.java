// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb.OminousFireOrbEntity: an orb that charges, burns its fuse and explodes unless destroyed.
package io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Once tickCount reaches chargeTime plus fuse, a server tick explodes the orb, hurting living
 * entities other than the owner whose box centre lies within radius; hurt drains health and
 * discards the orb at zero or below without exploding.
 */
public class OminousFireOrbEntity extends Entity {
    public static final EntityType<OminousFireOrbEntity> TYPE = new EntityType<>("irons_spellbooks:ominous_fire_orb", 1.5F, 1.5F);
    public static final Holder<DamageType> FIRE_MAGIC = Holder.direct(new DamageType("irons_spellbooks.fire_magic"));

    private Entity owner;
    private int chargeTime;
    private int fuse;
    private float health = 1;
    private float damage;
    private float radius = 1;

    public OminousFireOrbEntity(Level level) {
        super(TYPE, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    public int getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(int chargeTime) {
        this.chargeTime = chargeTime;
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /** Damage wears the orb down; at no health left it breaks without exploding. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    public void tick() {
        baseTick();
        if (!level().isClientSide() && tickCount >= chargeTime + fuse) explode();
    }

    /** Every living entity within the radius, except the owner, takes the damage; the orb is gone. */
    private void explode() {
        Vec3 center = getBoundingBox().getCenter();
        DamageSource source = new DamageSource(FIRE_MAGIC, this, owner);
        for (Entity entity : level().getEntities(this, new AABB(center, center).inflate(radius),
                e -> e instanceof LivingEntity && e.isAlive() && e != owner))
            if (entity.getBoundingBox().getCenter().distanceToSqr(center) <= radius * radius) entity.hurt(source, damage);
        discard();
    }
}
