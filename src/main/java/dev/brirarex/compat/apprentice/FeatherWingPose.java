/*
 * Places the wing 0.25 blocks behind and 0.4 blocks below an anchor entity, facing the anchor's
 * horizontal direction, or at the bare anchor origin when the anchor has no entity.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public final class FeatherWingPose {

    public static void place(Entity wing, ExecutionAnchor anchor) {
        ExecutionAnchor.Pose pose = anchor.sample();
        Vec3 flat = new Vec3(pose.direction().x, 0.0, pose.direction().z);
        // A nearly vertical direction flattens to almost zero, so the facing falls back to the
        // anchor entity's head yaw or the wing's own yaw.
        if (flat.lengthSqr() < 1.0e-8) {
            flat = Vec3.directionFromRotation(0.0F,
                    anchor.entity() == null ? wing.getYRot() : anchor.entity().getYHeadRot());
        }
        flat = flat.normalize();
        Vec3 pos = anchor.entity() == null ? pose.origin()
                : pose.origin().add(flat.scale(-0.25)).add(0.0, -0.4, 0.0);
        ApprenticeAnchors.place(wing, pos, flat);
    }

    private FeatherWingPose() {
    }
}
