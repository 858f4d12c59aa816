// Stand-in for Minecraft's net.minecraft.world.entity.projectile.ProjectileUtil: entity ray hits and facing along motion.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter) {
        return getEntityHitResult(level, shooter, from, to, area, filter, 0.3F);
    }

    /** The nearest entity in the area (not the shooter, passing the filter) whose inflated box the segment crosses. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to, AABB area,
            Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity found = null;
        Vec3 at = null;
        for (Entity e : level.getEntities(shooter, area, filter)) {
            AABB box = e.getBoundingBox().inflate(inflate);
            Optional<Vec3> clip = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (clip.isPresent()) {
                double d = from.distanceToSqr(clip.get());
                if (d < best) {
                    best = d;
                    found = e;
                    at = clip.get();
                }
            }
        }
        return found == null ? null : new EntityHitResult(found, at);
    }

    /** Turns the entity toward its motion, moving by the given fraction from the old rotation. */
    public static void rotateTowardsMovement(Entity entity, float fraction) {
        Vec3 motion = entity.getDeltaMovement();
        if (motion.lengthSqr() == 0) return;
        float yRot = (float) (Mth.atan2(motion.z, motion.x) * Mth.RAD_TO_DEG) + 90.0F;
        float xRot = (float) (Mth.atan2(motion.horizontalDistance(), motion.y) * Mth.RAD_TO_DEG) - 90.0F;
        entity.setXRot(Mth.lerp(fraction, entity.xRotO, xRot));
        entity.setYRot(Mth.lerp(fraction, entity.yRotO, yRot));
    }
}
