// Stand-in for Apprentice's Codex RaycastTools: eye rays that find the first block or entity along a look.
package jp.aquafactory.apprenticecodex.utility;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class RaycastTools {
    private RaycastTools() {
    }

    public enum TargetType { NONE, BLOCK, ENTITY, LIVING_ENTITY }

    public record TargetResult(TargetType hitType, Vec3 hitPosition, Entity hitEntity, BlockPos hitBlock) {
    }

    public static TargetResult raycast(Entity source, Vec3 look, double range, double width, Predicate<Entity> predicate) {
        return raycast(source, look, range, range, width, ClipContext.Block.COLLIDER, predicate);
    }

    public static TargetResult raycast(Entity source, Vec3 look, double blocks, double entities, double width, Predicate<Entity> predicate) {
        return raycast(source, look, blocks, entities, width, ClipContext.Block.COLLIDER, predicate);
    }

    /** From the source's eyes along look: the nearest entity the predicate accepts within entity range, else the block, else nothing. */
    public static TargetResult raycast(Entity source, Vec3 look, double blocks, double entities, double width,
                                       ClipContext.Block shape, Predicate<Entity> predicate) {
        Vec3 start = source.getEyePosition();
        Vec3 dir = look.lengthSqr() < 1.0E-9 ? source.getLookAngle() : look.normalize();
        Vec3 blockEnd = start.add(dir.scale(blocks));
        BlockHitResult block = source.level().clip(new ClipContext(start, blockEnd, shape, ClipContext.Fluid.NONE, source));
        boolean blockHit = block != null && block.getType() == HitResult.Type.BLOCK;
        double reach = Math.min(entities, blockHit ? start.distanceTo(block.getLocation()) : entities);
        Vec3 entityEnd = start.add(dir.scale(reach));
        Entity best = null;
        Vec3 bestAt = null;
        double bestDist = Double.MAX_VALUE;
        AABB sweep = new AABB(start, entityEnd).inflate(width + 1.0);
        for (Entity candidate : source.level().getEntities(source, sweep, e -> e != source && predicate.test(e))) {
            AABB box = candidate.getBoundingBox().inflate(width);
            Optional<Vec3> at = box.contains(start) ? Optional.of(start) : box.clip(start, entityEnd);
            if (at.isEmpty()) continue;
            double dist = start.distanceToSqr(at.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
                bestAt = at.get();
            }
        }
        if (best != null) {
            return new TargetResult(best instanceof LivingEntity ? TargetType.LIVING_ENTITY : TargetType.ENTITY, bestAt, best, null);
        }
        if (blockHit) return new TargetResult(TargetType.BLOCK, block.getLocation(), null, block.getBlockPos());
        return new TargetResult(TargetType.NONE, blockEnd, null, null);
    }

    public static TargetResult raycastFromEye(Entity source, double range, double width, Predicate<Entity> predicate) {
        return raycast(source, source.getLookAngle(), range, range, width, ClipContext.Block.COLLIDER, predicate);
    }

    /** An eye ray that, when it finds no entity, retries with a wider ray to help the aim. */
    public static TargetResult raycastFromEyeWithAimAssist(Entity source, double range, double width, Predicate<Entity> predicate) {
        TargetResult exact = raycastFromEye(source, range, width, predicate);
        if (exact.hitEntity() != null) return exact;
        TargetResult assisted = raycastFromEye(source, range, width + 1.5, predicate);
        return assisted.hitEntity() != null ? assisted : exact;
    }

    /** The point a shot aims at on an entity: the centre of its box. */
    public static Vec3 getEntityTargetPosition(Entity entity) {
        return entity.getBoundingBox().getCenter();
    }
}
