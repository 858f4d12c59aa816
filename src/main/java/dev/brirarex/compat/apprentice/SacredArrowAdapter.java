package dev.brirarex.compat.apprentice;

import dev.brirarex.api.NativeCastAdapter;
import dev.brirarex.casting.CastExecution;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Sacred Arrow as a projectile form, run by {@link SacredArrowExecution}. Any carrier
 * method, level and speed augments and Split apply; AOE does not.
 */
public final class SacredArrowAdapter implements NativeCastAdapter {
    /** Each cast gets a fresh execution, because the execution owns its own projectile. */
    @Override
    public CastExecution createExecution(ServerLevel world, LivingEntity caster) {
        return new SacredArrowExecution(world);
    }
}
