package dev.brirarex.compat.apprentice;

/**
 * Reads and attaches a MachineBinding on objects cast to this type.
 */
public interface NativeMachineState {
	MachineBinding briraRex$machine();

	void briraRex$machine(MachineBinding binding);
}
