/*
 * Mixin-side state of an ice projectile, which takes hits and exposes as its trajectory the
 * carrier of its linked session's IceProjectileExecution, or null otherwise.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

public interface IceProjectileState extends NativeCastCarrier {
    void briraRex$hit(HitResult hit);

    @Override
    default EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null && session.execution() instanceof IceProjectileExecution flight ? flight.trajectory() : null;
    }
}
