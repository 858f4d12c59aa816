// Replaces the dev.arsconflux.api library's MovementLimits (a working stand-in): how much input a casting player keeps.
package dev.arsconflux.api.casting;

import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

public final class MovementLimits {
    /**
     * The factor for the horizontal input of a player held by a cast: the native scale clamped to 0..1;
     * a non-finite scale keeps the input unchanged, and a player without input is not held.
     */
    public static float multiplier(MovementInputUpdateEvent event, float nativeScale) {
        if (event == null || event.getEntity() == null || !Float.isFinite(nativeScale)) return 1F;
        return Math.max(0F, Math.min(1F, nativeScale));
    }

    private MovementLimits() {
    }
}
