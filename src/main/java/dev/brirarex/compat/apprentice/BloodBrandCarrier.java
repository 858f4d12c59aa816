/*
 * Adds setters for the caster's UUID and the triggering hit to a Blood Brand carrier.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.NativeCastCarrier;

import java.util.UUID;

import net.minecraft.world.phys.HitResult;

/** Spell-local carrier state. */
public interface BloodBrandCarrier extends NativeCastCarrier {
    void briraRex$casterUuid(UUID uuid);
    void briraRex$hit(HitResult hit);
}
