package dev.brirarex.compat.apprentice;

import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Echo Arrow as a projectile form: the first arrow, its core and its echoes, run by
 * {@link EchoArrowExecution}. Any carrier method, level and speed augments and Split
 * apply; AOE does not.
 */
public final class EchoArrowAdapter implements NativeCastAdapter {
    /** Each cast gets a fresh execution, because the execution owns its own projectile. */
    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new EchoArrowExecution(world);
    }
}
