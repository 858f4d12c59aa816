/*
 * Exposes a readable and writable TriggerMana account on whatever type implements it.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.TriggerMana;

public interface TurretAccount {
    TriggerMana briraRex$account();

    void briraRex$account(TriggerMana account);
}
