package dev.brirarex.platform;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class AbilityEffects {

	private AbilityEffects() {}

	/** A harmless wind-charge burst: particles and sound only, no damage or block interaction. */
	public static void gust(ServerLevel world, Vec3 pos) {
		// Radius 0 and ExplosionInteraction.NONE keep this purely visual. Raising either would
		// start hurting entities or affecting blocks.
		world.explode(null, null, null, pos.x, pos.y, pos.z, 0, false, Level.ExplosionInteraction.NONE,
				ParticleTypes.GUST_EMITTER_SMALL, ParticleTypes.GUST_EMITTER_LARGE, SoundEvents.WIND_CHARGE_BURST);
	}
}
