// Replaces the dev.arsconflux.api library's ImpactTriggers (a working stand-in): decides whether a native impact continues the spell.
package dev.arsconflux.api.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class ImpactTriggers {
    public enum Policy {
        /** Entity hits count only when the native impact hurt (or removed) the entity; block hits always count. */
        ENTITY_DAMAGE
    }

    /** Runs the native impact and tells whether the spell should continue from this hit. */
    public static boolean resolve(HitResult hit, Policy policy, Runnable nativeImpact) {
        if (hit == null || hit.getType() == HitResult.Type.MISS) {
            if (nativeImpact != null) nativeImpact.run();
            return false;
        }
        if (!(hit instanceof EntityHitResult entityHit)) {
            if (nativeImpact != null) nativeImpact.run();
            return true;
        }
        Entity target = entityHit.getEntity();
        boolean alive = target.isAlive() && !target.isRemoved();
        float health = target instanceof LivingEntity living ? living.getHealth() : 0;
        float absorption = target instanceof LivingEntity living ? living.getAbsorptionAmount() : 0;
        if (nativeImpact != null) nativeImpact.run();
        if (alive && (!target.isAlive() || target.isRemoved())) return true;
        return target instanceof LivingEntity living
                && (living.getHealth() < health || living.getAbsorptionAmount() < absorption);
    }

    private ImpactTriggers() {
    }
}
