package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;

import net.minecraft.world.phys.HitResult;

/** Duck interface on the mana slash blade, linking it to its cast session. */
public interface ManaSlashState extends NativeCastCarrier {
    void briraRex$hit(HitResult hit);

    @Override
    default EntityProjectileSpell confluxTrajectory() {
        CastSession session = briraRex$session();
        return session != null
                && session.execution() instanceof ManaSlashExecution execution
                ? execution.trajectory() : null;
    }
}
