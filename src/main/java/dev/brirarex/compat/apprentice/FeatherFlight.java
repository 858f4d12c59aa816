/*
 * Lets a feather projectile be sent straight along a direction at a speed.
 */
package dev.brirarex.compat.apprentice;

import net.minecraft.world.phys.Vec3;

public interface FeatherFlight {
    void briraRex$straight(Vec3 direction, double speed);
}
