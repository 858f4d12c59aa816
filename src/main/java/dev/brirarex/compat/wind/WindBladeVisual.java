/*
 * Each call grows the blade radius by 0.06; on the client it also moves the blade by its velocity
 * and spawns particles.
 */
package dev.brirarex.compat.wind;

import net.minecraft.world.entity.Entity;
import net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile;

/** Drives the Wind Blade's visual growth. */
public final class WindBladeVisual {
	public static void tick(Entity blade) {
		var wind = (WindBladeProjectile) blade;
		wind.setRadius(wind.getRadius() + 0.06F);
		if (blade.level().isClientSide) {
			blade.setPos(blade.position().add(blade.getDeltaMovement()));
			wind.spawnParticles();
		}
	}
	private WindBladeVisual() {}
}
