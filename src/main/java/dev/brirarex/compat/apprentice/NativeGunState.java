package dev.brirarex.compat.apprentice;

/**
 * Reads and attaches a GunBinding on objects cast to this type.
 */
public interface NativeGunState {
	GunBinding briraRex$gun();

	void briraRex$gun(GunBinding binding);
}
