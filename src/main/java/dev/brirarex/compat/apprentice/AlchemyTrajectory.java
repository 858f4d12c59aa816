/*
 * Lets an execution expose the Ars carrier that moves its projectile.
 */
package dev.brirarex.compat.apprentice;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

public interface AlchemyTrajectory {
	EntityProjectileSpell trajectory();
}
