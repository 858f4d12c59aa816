package dev.brirarex.api;

import dev.brirarex.bridge.Resolution;

import net.minecraft.world.entity.LivingEntity;

/**
 * Adapter contract for a spell type's runtime, together with the cost headers inherited from
 * {@link SpellExpressionCost}.
 */
@FunctionalInterface
public interface SpellAdapter extends SpellExpressionCost {

    /**
     * Apply the spell described by {@code context} to {@code target}. Return true only when
     * something activated.
     */
    boolean apply(Resolution context, LivingEntity target);
}
