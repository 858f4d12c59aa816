package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

/// Exposes the arrow's hit callback to the cast execution.
public interface SacredArrowState extends NativeCastCarrier {
    /**
     * Receives the hit result delivered by the Ars trajectory for this arrow.
     */
    void briraRex$hit(HitResult hit);
}
