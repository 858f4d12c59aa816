package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

/**
 * Carried by a native projectile: the cast session that owns it and whether an Ars carrier
 * drives its flight.
 */
public interface NativeCastCarrier {
    /** The owning session, or null for a projectile cast natively. */
    CastSession briraRex$session();

    void briraRex$session(CastSession session);

    /** True while an Ars carrier moves the projectile instead of its own physics. */
    boolean briraRex$arsDriven();

    void briraRex$arsDriven(boolean driven);

    /** The Ars carrier driving this projectile, or null when it flies on its own. */
    EntityProjectileSpell confluxTrajectory();
}
