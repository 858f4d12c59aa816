// Replaces the dev.arsconflux.api library's ExecutionAnchor (a working stand-in): where a cast acts from and which way it faces.
package dev.arsconflux.api.execution;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.targeting.Allies;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Either an entity (sampled live each time) or a fixed position with a fixed direction. */
public final class ExecutionAnchor {
    public enum Basis {
        EYES, CENTER, FEET
    }

    public record Pose(Vec3 origin, Vec3 direction) {
    }

    private final LivingEntity entity;
    private final Basis basis;
    private final Vec3 offset;
    private final Vec3 origin;
    private final Vec3 direction;

    private ExecutionAnchor(LivingEntity entity, Basis basis, Vec3 offset, Vec3 origin, Vec3 direction) {
        this.entity = entity;
        this.basis = basis;
        this.offset = offset;
        this.origin = origin;
        this.direction = direction;
    }

    /** An anchor on the entity at {@code basis} plus {@code offset}; null without an entity. */
    public static ExecutionAnchor entity(LivingEntity entity, Basis basis, Vec3 offset) {
        return entity == null ? null
                : new ExecutionAnchor(entity, basis == null ? Basis.EYES : basis, offset == null ? Vec3.ZERO : offset, null, null);
    }

    public static ExecutionAnchor position(Vec3 origin, Vec3 direction) {
        if (origin == null) return null;
        Vec3 facing = direction == null || direction.lengthSqr() < 1.0E-8 ? new Vec3(0, 0, 1) : direction.normalize();
        return new ExecutionAnchor(null, null, Vec3.ZERO, origin, facing);
    }

    /**
     * Where a beneficial cast acts from: a hit living entity that may execute it (the caster or an ally)
     * acts itself; a hit enemy or a miss leaves the executor (else the caster) acting; a block hit acts
     * from that point, facing the caster's view. Null without a caster.
     */
    public static ExecutionAnchor beneficial(CastContext context, Basis basis, Vec3 offset) {
        if (context == null || context.caster() == null) return null;
        LivingEntity actor = context.executor() != null ? context.executor() : context.caster();
        HitResult target = context.target();
        if (target instanceof EntityHitResult hit) {
            if (hit.getEntity() instanceof LivingEntity living && mayExecute(context, living))
                return entity(living, basis, offset);
            return entity(actor, basis, offset);
        }
        if (target != null && target.getType() == HitResult.Type.BLOCK)
            return position(target.getLocation().add(offset == null ? Vec3.ZERO : offset), viewDirection(actor));
        return entity(actor, basis, offset);
    }

    /** Whether the entity may act for the cast: alive and the caster, its executor or an ally of the caster. */
    public static boolean mayExecute(CastContext context, LivingEntity entity) {
        if (context == null || entity == null || !entity.isAlive() || entity.isRemoved()) return false;
        LivingEntity caster = context.caster();
        return entity == caster || entity == context.executor() || (caster != null && Allies.areAllies(caster, entity));
    }

    /** Where the entity faces: a mob towards its live target, anything else along its look. */
    public static Vec3 viewDirection(Entity entity) {
        if (entity == null) return new Vec3(0, 0, 1);
        LivingEntity target = entity instanceof Mob mob ? mob.getTarget() : null;
        if (target != null && target.isAlive()) {
            Vec3 towards = target.getBoundingBox().getCenter().subtract(entity.getEyePosition());
            if (towards.lengthSqr() > 1.0E-8) return towards.normalize();
        }
        Vec3 look = entity.getLookAngle();
        return look.lengthSqr() < 1.0E-8 ? new Vec3(0, 0, 1) : look.normalize();
    }

    /** The acting entity, or null for a positional anchor. */
    public LivingEntity entity() {
        return entity;
    }

    /** The current origin and direction. */
    public Pose sample() {
        if (entity == null) return new Pose(origin, direction);
        Vec3 base = switch (basis) {
            case EYES -> entity.getEyePosition();
            case CENTER -> entity.getBoundingBox().getCenter();
            case FEET -> entity.position();
        };
        return new Pose(base.add(offset), viewDirection(entity));
    }

    /** Still there: the entity alive in that world, or the position in a loaded chunk. */
    public boolean present(ServerLevel world) {
        if (world == null) return false;
        if (entity == null) return world.hasChunkAt(BlockPos.containing(origin));
        return entity.isAlive() && !entity.isRemoved() && entity.level() == world
                && world.hasChunkAt(entity.blockPosition());
    }

    /** Present, and an entity anchor may still act for the cast. */
    public boolean valid(ServerLevel world, CastContext context) {
        return present(world) && (entity == null || mayExecute(context, entity));
    }
}
