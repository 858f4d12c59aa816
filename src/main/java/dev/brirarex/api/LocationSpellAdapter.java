package dev.brirarex.api;

import dev.brirarex.bridge.Resolution;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * A {@link SpellAdapter} that applies at a location. {@link #apply} keeps satisfying
 * {@link SpellAdapter}: a direct entity apply is routed to {@link #applyAt} with that target's
 * entity hit.
 */
@FunctionalInterface
public interface LocationSpellAdapter extends SpellAdapter {

    /**
     * Apply at {@code location}. Return false if nothing activated.
     */
    boolean applyAt(Resolution context, HitResult location);

    @Override
    default boolean apply(Resolution context, LivingEntity target) {
        // A direct entity apply becomes an entity hit on that target, so location adapters have
        // one entry point, and the applyAt result passes through unchanged.
        return applyAt(context, new EntityHitResult(target));
    }
}
