/*
 * While an execution anchor is set, replaces a thermal slice katana's attack pose with one placed
 * from the anchor's sampled pose, and the target's own refreshAttackPose logic does not run. The
 * facing is flattened to the horizontal plane. An anchor that has an entity also gets a base
 * lowered by 0.75 and a short forward move.
 */
package dev.brirarex.mixin;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.AnchoredWeaponState;
import dev.brirarex.compat.apprentice.ApprenticeAnchors;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.thermalslice.ThermalSliceKatanaEntity",
        remap = false)
public abstract class ApprenticeThermalSlicePoseMixin implements AnchoredWeaponState {
    @Unique private ExecutionAnchor briraRex$anchor;

    @Override public ExecutionAnchor briraRex$anchor() { return briraRex$anchor; }
    @Override public void briraRex$anchor(ExecutionAnchor value) { briraRex$anchor = value; }

    @Inject(method = "refreshAttackPose", at = @At("HEAD"), cancellable = true,
            remap = false)
    private void briraRex$pose(LivingEntity owner, CallbackInfo ci) {
        if (briraRex$anchor == null) return;
        ExecutionAnchor.Pose pose = briraRex$anchor.sample();
        Entity e = (Entity) (Object) this;
        Vec3 flat = new Vec3(pose.direction().x, 0,
                pose.direction().z);
        // A vertical or zero direction flattens to almost nothing and cannot be normalized. For
        // example, direction (0, 1, 0) gives a flat length of 0, so the owner's head yaw supplies
        // the facing instead.
        if (flat.lengthSqr() < 1.0E-8D)
            flat = Vec3.directionFromRotation(0, owner.getYHeadRot());
        flat = flat.normalize();
        Vec3 base = briraRex$anchor.entity() == null
                ? pose.origin()
                : pose.origin().add(0, -0.75D, 0);
        ApprenticeAnchors.place(e, base, flat);
        if (briraRex$anchor.entity() != null)
            e.move(MoverType.SELF, flat.scale(0.2D));
        ci.cancel();
    }
}
