package dev.brirarex.casting;

import dev.brirarex.platform.RayClips;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray geometry for ranged casts. */
public final class RayGeometry {
    /** Returns the nearest block or entity hit from {@code start} to {@code end}. */
    public static HitResult trace(Level level, Entity owner, Vec3 start, Vec3 end,
                                  float entityInflation, Predicate<Entity> valid) {
        // The block hit bounds the search; any closer entity hit replaces it.
        HitResult nearest = RayClips.trace(level, owner, start, end);
        Vec3 blockEnd = nearest.getLocation();
        // Squared distances are compared throughout; the ordering matches true distance without a
        // square root.
        double nearestDistance = start.distanceToSqr(blockEnd);

        // Entities are searched only up to the block hit, so anything behind a wall is ignored.
        for (Entity entity : level.getEntities((Entity) null, new AABB(start, blockEnd).inflate(entityInflation), valid)) {
            HitResult entityHit = Utils.checkEntityIntersecting(entity, start, blockEnd, entityInflation);
            double distance = start.distanceToSqr(entityHit.getLocation());
            // Strict less-than keeps the block hit on a tie, and keeps the first-found entity
            // among equal distances.
            if (entityHit.getType() != HitResult.Type.MISS && distance < nearestDistance) {
                nearest = entityHit;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    private RayGeometry() {}
}
