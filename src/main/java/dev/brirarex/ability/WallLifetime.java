/*
 * Accessor view that sets a fire wall's lifetime in ticks.
 */
package dev.brirarex.ability;

public interface WallLifetime {
    void briraRex$lifetime(int ticks);
}
