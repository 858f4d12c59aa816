// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.effect.AeropicEffect: lifts its bearer each tick, and what it rises into is struck.
package net.raptorzizi.wind_spellbooks.effect;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class AeropicEffect extends MobEffect {
    private static final Holder<DamageType> GUST = Holder.direct(new DamageType("wind_spellbooks.aeropic"));

    public AeropicEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xe0f8ff);
    }

    /**
     * Each tick the bearer rises a little more with each amplifier level and falling is cancelled; every other
     * living entity its box touches is struck by the bearer for amplifier + 1.
     */
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        Vec3 motion = entity.getDeltaMovement();
        entity.setDeltaMovement(motion.x, Math.max(motion.y, 0.05 * (amplifier + 1)), motion.z);
        entity.fallDistance = 0;
        entity.hurtMarked = true;
        for (Entity other : entity.level().getEntities(entity, entity.getBoundingBox(), e -> e instanceof LivingEntity && e.isAlive()))
            other.hurt(new DamageSource(GUST, entity), amplifier + 1);
        return true;
    }
}
