/*
 * Pins an orb's tickCount to game time, so ticks the orb never ran still count toward its fuse.
 */
package dev.brirarex.ability;

import dev.brirarex.casting.EffectResources;

import io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb.OminousFireOrbEntity;

public final class OrbTiming {
    // Derives the orb's tick count from the game time elapsed since it started.
    public static void beforeTick(OminousFireOrbEntity orb) {
        OrbClock clock = (OrbClock) orb;
        long origin = clock.briraRex$startedAt();
        // The origin is set once, server side, for orbs this ability spawned, backdated by the
        // current tickCount. A negative origin means unset.
        if (!orb.level().isClientSide && origin < 0 && EffectResources.ability(orb) == IronAbility.OMINOUS_FIRE_ORB) {
            origin = orb.level().getGameTime() - orb.tickCount;
            clock.briraRex$startedAt(origin);
        }
        if (origin >= 0) orb.tickCount = (int) Math.max(0L, Math.min(Integer.MAX_VALUE - 1L, orb.level().getGameTime() - origin));
    }

    private OrbTiming() {}
}
