/*
 * Adds hooks to set a lightning arrow's flight parameters and scale its muzzle speed.
 */
package dev.brirarex.compat.apprentice;

import net.minecraft.world.phys.Vec3;

public interface LightningArrowState extends LightningProjectileState {
    void briraRex$flight(Vec3 base, Vec3 velocity, double spread, double radius);

    void briraRex$scaleSpeed(double muzzleSpeed);
}
