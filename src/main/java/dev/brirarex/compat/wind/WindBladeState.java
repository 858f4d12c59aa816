/*
 * Cast-carrier view of the Wind Blade projectile, adding damage dealt to a chosen entity.
 */
package dev.brirarex.compat.wind;

import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.entity.Entity;

public interface WindBladeState extends NativeCastCarrier {
	void briraRex$damage(Entity target);
}
