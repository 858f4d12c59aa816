/*
 * An entity counts as fake only when it is a NeoForge FakePlayer instance; all other entities
 * return false.
 */
package dev.brirarex.platform;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.common.util.FakePlayer;

public final class Casters {
	private Casters() {}

	public static boolean isFake(LivingEntity entity) {
		return entity instanceof FakePlayer;
	}
}
