/*
 * Lets a Bloody Arrow carrier receive the hit that its trajectory reports.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

public interface BloodyArrowState extends NativeCastCarrier {
    void briraRex$hit(HitResult hit);
}
