/*
 * Shared helpers for the Apprentice adapters: one finds the beneficial anchor for a hit, the other
 * poses an entity at a position facing a direction.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.bridge.Resolution;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ApprenticeAnchors {
    /** Returns the beneficial anchor for the hit, or null when there is none or it is no longer valid. */
    public static ExecutionAnchor beneficial(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(ctx.withTarget(hit).context(), ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // A found anchor must still be valid against the world and the unretargeted context; if it
        // is not, null is returned as well.
        return anchor == null || !anchor.valid(ctx.world(), ctx.context()) ? null : anchor;
    }

    public static void place(Entity entity, Vec3 position, Vec3 direction) {
        entity.setPos(position);
        // Yaw comes from the horizontal components: direction (0,0,1) gives 0 degrees and (1,0,0)
        // gives -90. Pitch is negative when pointing up, so (0,1,0) gives -90.
        entity.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
        entity.setXRot((float) -Math.toDegrees(Math.atan2(direction.y, direction.horizontalDistance())));
        entity.hasImpulse = true;
    }

    private ApprenticeAnchors() {}
}
