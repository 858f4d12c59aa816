/*
 * Adapter that starts a native self cast only when the location hits the caster itself.
 */
package dev.brirarex.bridge;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.casting.NativeSelfCasts;

import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class NativeSelfAdapter implements LocationSpellAdapter {

    public static final NativeSelfAdapter INSTANCE = new NativeSelfAdapter();

    private NativeSelfAdapter() {
    }

    @Override
    public boolean applyAt(Resolution context, HitResult location) {
        // Short-circuiting keeps NativeSelfCasts.start uncalled for block hits, misses or other
        // entities.
        return location instanceof EntityHitResult entity
                && entity.getEntity() == context.caster()
                && NativeSelfCasts.start(context);
    }
}
