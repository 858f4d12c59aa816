/*
 * Lets a fire projectile hold its cast session and receive hits. The carrier lookup returns the
 * Ars carrier only while the session's execution is a FireProjectileExecution, and null otherwise.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

public interface FireProjectileState extends NativeCastCarrier {
    void briraRex$hit(HitResult hit);

    @Override
    default EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null
                && session.execution() instanceof FireProjectileExecution execution
                ? execution.trajectory()
                : null;
    }
}
