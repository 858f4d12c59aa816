/*
 * State mixed into alchemy projectiles: the binding to their cast, and the Ars carrier that drives
 * them, found through the session's execution.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.NativeCastCarrier;
import dev.brirarex.mixin.AlchemyProjectileAccess;

import net.minecraft.world.phys.HitResult;

public interface AlchemyProjectileState extends NativeCastCarrier {
	AlchemyBinding briraRex$alchemy();
	void briraRex$alchemy(AlchemyBinding binding);

	default void briraRex$hit(HitResult hit) {
		((AlchemyProjectileAccess) this).briraRex$nativeHit(hit);
	}

	/**
	 * Null when there is no session or its execution does not implement AlchemyTrajectory.
	 */
	@Override default EntityProjectileSpell confluxTrajectory() {
		CastSession session = briraRex$session();
		return session != null && session.execution() instanceof AlchemyTrajectory trajectory
				? trajectory.trajectory() : null;
	}
}
