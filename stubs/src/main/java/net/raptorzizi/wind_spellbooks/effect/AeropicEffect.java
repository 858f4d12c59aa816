// Stand-in for the Wind spell mod's net.raptorzizi.wind_spellbooks.effect.AeropicEffect: lifts its bearer each tick.
package net.raptorzizi.wind_spellbooks.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class AeropicEffect extends MobEffect {
    public AeropicEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xe0f8ff);
    }

    /** Each tick the bearer rises a little more with each amplifier level; falling is cancelled. */
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        Vec3 motion = entity.getDeltaMovement();
        entity.setDeltaMovement(motion.x, Math.max(motion.y, 0.05 * (amplifier + 1)), motion.z);
        entity.fallDistance = 0;
        entity.hurtMarked = true;
        return true;
    }
}
