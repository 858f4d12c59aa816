package dev.brirarex.compat.apprentice;

/**
 * Reads and attaches a MoonLightScope on objects cast to this type.
 */
public interface MoonLightState {
	MoonLightScope briraRex$moon();

	void briraRex$moon(MoonLightScope scope);
}
