/*
 * Hooks the projectile entities expose to the cast system: a hit callback, and a default
 * confluxTrajectory that returns the carrier of the session's LightningProjectileExecution, or
 * null when there is no session or the session runs a different execution.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

/** Mixin-installed hooks on Apprentice Codex's projectile entities. */
public interface LightningProjectileState extends NativeCastCarrier {
    void briraRex$hit(HitResult hit);

    @Override default EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null && session.execution()
                instanceof LightningProjectileExecution execution
                ? execution.trajectory() : null;
    }
}
