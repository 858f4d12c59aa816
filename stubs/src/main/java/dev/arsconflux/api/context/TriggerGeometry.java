// Replaces the dev.arsconflux.api library's TriggerGeometry (a working stand-in): the direction an Ars carrier travels.
package dev.arsconflux.api.context;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class TriggerGeometry {
    /** The carrier's unit velocity; its owner's look when it stands still; ZERO without either. */
    public static Vec3 direction(EntityProjectileSpell carrier) {
        if (carrier == null) return Vec3.ZERO;
        Vec3 motion = carrier.getDeltaMovement();
        if (motion.lengthSqr() > 1.0E-8) return motion.normalize();
        Entity owner = carrier.getOwner();
        return owner == null ? Vec3.ZERO : owner.getLookAngle().normalize();
    }

    private TriggerGeometry() {
    }
}
