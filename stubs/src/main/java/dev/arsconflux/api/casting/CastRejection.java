// Replaces the dev.arsconflux.api library's CastRejection (a working stand-in): why a cast is refused.
package dev.arsconflux.api.casting;

import net.minecraft.network.chat.Component;

/** {@code remainingTicks} is 0 for refusals that are not cooldowns. */
public record CastRejection(Component message, long remainingTicks) {
    public static CastRejection cooldown(Component name, long remainingTicks) {
        return new CastRejection(name, Math.max(0, remainingTicks));
    }
}
