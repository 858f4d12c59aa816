// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile: a growing blade of wind that cuts what it passes.
package net.raptorzizi.wind_spellbooks.entity.spells.wind_blade;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class WindBladeProjectile extends Projectile {
    private static final EntityType<WindBladeProjectile> TYPE = new EntityType<>("wind_spellbooks:wind_blade", 1F, 0.25F);
    private static final Holder<DamageType> WIND = Holder.direct(new DamageType("wind_spellbooks.wind_blade"));
    private static final int LIFETIME = 60;

    private final Set<UUID> victims = new HashSet<>();
    private float damage;
    private float radius = 1F;

    public WindBladeProjectile(Level level, LivingEntity owner) {
        super(TYPE, level);
        setOwner(owner);
    }

    /** The blade keeps no synced values of its own. */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }

    /** Launches along the vector (its length is the speed). */
    public void shoot(Vec3 motion) {
        shoot(motion.x, motion.y, motion.z, (float) motion.length(), 0F);
    }

    /** Client-side trail; the stand-in world draws nothing. */
    public void spawnParticles() {
    }

    /** Flies, cuts each living entity within its radius once, and fades after its lifetime. */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) return;
        Entity owner = getOwner();
        for (Entity entity : level().getEntities(this, getBoundingBox().inflate(radius),
                e -> e instanceof LivingEntity && e != owner && e.isAlive() && !victims.contains(e.getUUID())))
            damageEntity(entity);
        if (tickCount >= LIFETIME) discard();
    }

    private void damageEntity(Entity entity) {
        victims.add(entity.getUUID());
        DamageSources.applyDamage(entity, damage, new DamageSource(WIND, this, getOwner()));
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        discard();
    }
}
