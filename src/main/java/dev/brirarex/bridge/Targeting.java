package dev.brirarex.bridge;

import dev.arsconflux.api.targeting.Allies;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Picks the living targets of a bridged cast. */
public final class Targeting {

    private Targeting() {
    }

    /**
     * The entity hit comes first, then every other eligible entity within radius of the hit point,
     * nearest first (entity id breaks ties). Harmful casts take living non-allies other than the
     * caster; other casts take the caster and its allies. A miss selects nothing.
     */
    public static List<LivingEntity> select(ServerLevel world, LivingEntity caster, HitResult hit, double radius,
                                            boolean harmful) {
        List<LivingEntity> selected = new ArrayList<>();
        if (hit == null || hit.getType() == HitResult.Type.MISS) return selected;
        LivingEntity primary = hit instanceof EntityHitResult entityHit
                && entityHit.getEntity() instanceof LivingEntity living
                && living.level() == world && eligible(caster, living, harmful) ? living : null;
        if (primary != null) selected.add(primary);
        Vec3 center = hit.getLocation();
        // No area without a positive radius, nor around a point in an unloaded chunk.
        if (!(radius > 0) || !world.hasChunkAt(BlockPos.containing(center))) return selected;
        double squared = radius * radius;
        List<LivingEntity> around = new ArrayList<>(world.getEntitiesOfClass(LivingEntity.class,
                new AABB(center, center).inflate(radius),
                entity -> entity != primary && entity.distanceToSqr(center) <= squared
                        && eligible(caster, entity, harmful)));
        around.sort(Comparator.<LivingEntity>comparingDouble(entity -> entity.distanceToSqr(center))
                .thenComparingInt(Entity::getId));
        selected.addAll(around);
        return selected;
    }

    /** The candidate is the caster or one of its allies, so it may act for the caster. */
    public static boolean alliedExecutor(LivingEntity caster, LivingEntity candidate) {
        return caster != null && candidate != null
                && (candidate == caster || Allies.areAllies(caster, candidate));
    }

    private static boolean eligible(LivingEntity caster, LivingEntity entity, boolean harmful) {
        if (!entity.isAlive() || entity.isSpectator()) return false;
        return harmful
                ? entity != caster && (caster == null || !Allies.areAllies(caster, entity))
                : alliedExecutor(caster, entity);
    }
}
