package dev.brirarex.compat.wind;

import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Wind Blade as a projectile form, run by {@link WindBladeExecution}. Any carrier method, level
 * and speed augments and Split apply; AOE does not.
 */
public final class WindBladeAdapter implements NativeCastAdapter {
	/** Each cast gets a fresh blade owned by the caster. */
	@Override
	public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
		return new WindBladeExecution(world, caster);
	}
}
