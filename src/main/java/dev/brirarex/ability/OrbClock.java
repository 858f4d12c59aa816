/*
 * Accessor view for the game time an orb's clock counts from.
 */
package dev.brirarex.ability;

public interface OrbClock {
    long briraRex$startedAt();

    void briraRex$startedAt(long startedAt);
}
