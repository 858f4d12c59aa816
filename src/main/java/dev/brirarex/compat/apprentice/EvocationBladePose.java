/*
 * Places a summoned blade at an anchor, turned to face the anchor's horizontal direction.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public final class EvocationBladePose {

    public static void place(Entity weapon, ExecutionAnchor anchor, boolean precision) {
        ExecutionAnchor.Pose pose = anchor.sample();
        Vec3 flat = new Vec3(pose.direction().x, 0.0, pose.direction().z);
        // A nearly vertical direction flattens to almost zero (looking straight down gives about
        // (0,0,0)), so the facing falls back to the yaw of the anchor entity's head, or to the
        // weapon's own yaw, before normalizing.
        if (flat.lengthSqr() < 1.0e-8) {
            flat = Vec3.directionFromRotation(0.0F,
                    anchor.entity() == null ? weapon.getYRot() : anchor.entity().getYHeadRot());
        }
        flat = flat.normalize();
        // With an anchor entity, the blade sits 0.75 blocks below the sampled origin.
        Vec3 base = anchor.entity() == null ? pose.origin()
                : pose.origin().add(0.0, -0.75, 0.0);
        ApprenticeAnchors.place(weapon, base, flat);
        // Only the katana with an entity anchor is pushed 0.5 blocks forward, through move so that
        // collision applies, unlike setting the position directly.
        if (!precision && anchor.entity() != null) weapon.move(MoverType.SELF, flat.scale(0.5));
    }

    private EvocationBladePose() {
    }
}
