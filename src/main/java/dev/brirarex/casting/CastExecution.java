package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.execution.ExecutionClaim;

import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Drives one {@link CastSession}: start spawns or launches, tick advances, close cleans up. */
public interface CastExecution {
    /** Starts the cast; false refuses it and the session closes at once. */
    boolean start(CastSession session);

    /** Advances one server tick; true means the cast is done. */
    boolean tick(CastSession session);

    /** Called exactly once when the session ends, whether or not start succeeded. */
    void close(CastSession session, CastSession.EndReason reason);

    /** Entities this execution uses exclusively while it runs; none by default. */
    default List<ExecutionClaim> claims(CastSession session) {
        return List.of();
    }

    /** Direction the cast arrived from when it reports an impact; ZERO when it has none. */
    default Vec3 incomingDirection() {
        return Vec3.ZERO;
    }

    /**
     * Lets an Ars carrier drive this execution; called before start. Executions that cannot be
     * driven ignore the carrier.
     */
    default CastExecution withTrajectory(EntityProjectileSpell carrier) {
        return this;
    }
}
