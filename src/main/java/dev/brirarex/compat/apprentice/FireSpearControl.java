package dev.brirarex.compat.apprentice;

/** Applied to the spear missile when its flight is driven by an Ars trajectory. */
public interface FireSpearControl {
    /**
     * Called only when an Ars trajectory drives the spear's flight.
     */
    void briraRex$boost();
}
