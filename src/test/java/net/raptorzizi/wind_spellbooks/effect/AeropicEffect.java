// Stand-in for the Wind mod's AeropicEffect as the game runs it: the stand-in in stubs/ with the project's WindAeropicMixin
// woven in, as the mixin runtime does; it shadows that stand-in on the test classpath because the Wind mod registers the
// effect itself, so no test subclass can stand in for it.
package net.raptorzizi.wind_spellbooks.effect;

import dev.brirarex.casting.MotionEffects;
import dev.brirarex.compat.wind.WindNativeAction;
import dev.brirarex.platform.Locations;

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

    // WindAeropicMixin.briraRex$owner wraps the stand-in's applyEffectTick
    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        return MotionEffects.tick(entity, Locations.id("wind_spellbooks:aeropic"),
                () -> WindNativeAction.motionDamage(() -> originalTick(entity, amplifier)));
    }

    private boolean originalTick(LivingEntity entity, int amplifier) {
        Vec3 motion = entity.getDeltaMovement();
        entity.setDeltaMovement(motion.x, Math.max(motion.y, 0.05 * (amplifier + 1)), motion.z);
        entity.fallDistance = 0;
        entity.hurtMarked = true;
        for (Entity other : entity.level().getEntities(entity, entity.getBoundingBox(), e -> e instanceof LivingEntity && e.isAlive()))
            other.hurt(new DamageSource(GUST, entity), amplifier + 1);
        return true;
    }
}
