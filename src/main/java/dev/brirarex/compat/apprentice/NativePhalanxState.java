package dev.brirarex.compat.apprentice;

/**
 * Reads and attaches a HolyDefenseExecution on objects cast to this type.
 */
public interface NativePhalanxState {
	HolyDefenseExecution briraRex$defense();

	void briraRex$defense(HolyDefenseExecution execution);
}
