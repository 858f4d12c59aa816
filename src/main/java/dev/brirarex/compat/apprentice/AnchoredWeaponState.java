/*
 * Getter and setter pair for an ExecutionAnchor stored on the implementing object.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;

public interface AnchoredWeaponState {
    ExecutionAnchor briraRex$anchor();

    void briraRex$anchor(ExecutionAnchor anchor);
}
