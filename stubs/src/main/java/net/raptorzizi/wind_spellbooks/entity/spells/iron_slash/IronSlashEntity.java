// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity: a slash arc that hurts what it sweeps once.
package net.raptorzizi.wind_spellbooks.entity.spells.iron_slash;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class IronSlashEntity extends Entity {
    private static final EntityType<IronSlashEntity> TYPE = new EntityType<>("wind_spellbooks:iron_slash", 3F, 0.5F);
    private static final Holder<DamageType> SLASH = Holder.direct(new DamageType("wind_spellbooks.iron_slash"));

    private LivingEntity caster;
    private final List<LivingEntity> hitEntities = new ArrayList<>();
    private float damage;
    private int lifetime = 5;

    public IronSlashEntity(Level level, LivingEntity caster, float damage) {
        super(TYPE, level);
        this.caster = caster;
        this.damage = damage;
    }

    /** On its first server tick it gathers the living entities the arc touches (not its caster) and hurts them. */
    @Override
    public void tick() {
        super.tick();
        if (!level().isClientSide() && tickCount == 1) {
            for (Entity entity : level().getEntities(this, getBoundingBox().inflate(1), e -> e instanceof LivingEntity && e != caster))
                hitEntities.add((LivingEntity) entity);
            applyDamageToAll();
        }
        if (tickCount >= lifetime) discard();
    }

    private void applyDamageToAll() {
        for (LivingEntity target : hitEntities) target.hurt(new DamageSource(SLASH, this, caster), damage);
    }
}
