package dev.brirarex.compat.apprentice;

import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Blood Brand as a projectile form: the caster's kunai, run by {@link BloodBrandExecution}.
 * Any carrier method, level and speed augments and Split apply; AOE does not.
 */
public final class BloodBrandAdapter implements NativeCastAdapter {
    /** Each cast gets a fresh execution, because the execution owns its own projectile. */
    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new BloodBrandExecution(world, caster);
    }
}
