// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.api.spells.ICastData: per-cast state a spell keeps while casting.
package io.redspace.ironsspellbooks.api.spells;

public interface ICastData {
    /** Clears what the cast left behind; called when the cast data is reset. */
    default void reset() {
    }
}
