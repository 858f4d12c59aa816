package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Thread-local pose scope for the current execution. A scope built from an entity carries only
 * its pose, without a resolution context or anchor.
 */
public record TiroScope(Vec3 origin, Vec3 direction,
        Resolution context, ExecutionAnchor anchor) {
    /**
     * One scope per thread; nested runs stack through run.
     */
    private static final ThreadLocal<TiroScope> CURRENT = new ThreadLocal<>();

    public static TiroScope current() {
        return CURRENT.get();
    }

    public static TiroScope of(Resolution context, ExecutionAnchor anchor) {
        var pose = anchor.sample();
        return new TiroScope(pose.origin(), pose.direction(), context, anchor);
    }

    public static TiroScope of(Entity source) {
        // An entity scope has no context or anchor, so allowed() passes every candidate under it.
        return new TiroScope(CelestialOrigin.pose(source, false, source.position()),
                CelestialOrigin.pose(source, true, source.getLookAngle()), null, null);
    }

    public void run(Runnable action) {
        // The outer scope is saved so nested runs restore it, even if the action throws.
        var previous = CURRENT.get();
        CURRENT.set(this);
        try {
            action.run();
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    /** Whether the candidate may be affected: not the anchor entity and not an ally of the caster. */
    public static boolean allowed(Entity candidate) {
        var scope = current();
        // No scope, or a scope without a context, allows every candidate.
        return scope == null || scope.context == null
                || (candidate != scope.anchor.entity()
                && !Allies.areAllies(scope.context.caster(), candidate));
    }

    /** Offsets the origin relative to the horizontal facing direction. */
    public Vec3 offset(double backward, double right, double up) {
        var horizontal = new Vec3(direction.x, 0.0, direction.z);
        // Looking straight up or down has no horizontal facing, so +Z is used.
        if (horizontal.lengthSqr() < 1.0E-8) {
            horizontal = new Vec3(0.0, 0.0, 1.0);
        } else {
            horizontal = horizontal.normalize();
        }
        // Facing +Z gives right = (-1, 0, 0).
        var flatRight = new Vec3(-horizontal.z, 0.0, horizontal.x);
        return origin.add(horizontal.scale(-backward))
                .add(flatRight.scale(right))
                .add(0.0, up, 0.0);
    }
}
