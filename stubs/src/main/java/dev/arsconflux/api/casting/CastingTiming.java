// Replaces the dev.arsconflux.api library's CastingTiming (a working stand-in): cooldown ticks under the library's timing rules.
package dev.arsconflux.api.casting;

import net.minecraft.world.entity.LivingEntity;

public final class CastingTiming {
    /** The cooldown the actor gets for {@code ticks}: none while cooldowns are off for it, never negative. */
    public static int cooldownTicks(LivingEntity actor, int ticks) {
        return ActiveCasts.cooldownsEnabled(actor) ? Math.max(0, ticks) : 0;
    }

    private CastingTiming() {
    }
}
