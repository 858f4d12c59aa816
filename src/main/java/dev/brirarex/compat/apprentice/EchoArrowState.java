/*
 * Lets an Echo Arrow forward hits to its native hit handling and expose the Ars projectile that
 * moves it.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;
import dev.brirarex.mixin.AlchemyProjectileAccess;

import net.minecraft.world.phys.HitResult;

public interface EchoArrowState extends NativeCastCarrier {
    default void briraRex$hit(HitResult hit) { ((AlchemyProjectileAccess) this).briraRex$nativeHit(hit); }

    /**
     * Gives the execution's Ars projectile only while the arrow is flagged as Ars-driven and its
     * session runs an EchoArrowExecution; otherwise returns null.
     */
    @Override default EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return briraRex$arsDriven() && session != null
                && session.execution() instanceof EchoArrowExecution execution
                ? execution.trajectory() : null;
    }
}
