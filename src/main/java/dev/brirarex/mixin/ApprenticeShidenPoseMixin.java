/*
 * Lets a Shiden katana follow an ExecutionAnchor stored on the entity instead of following its
 * owner. While an anchor is set, refreshAttackPose is cancelled and the weapon is placed from the
 * anchor's sampled pose, flattened to a horizontal facing.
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
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.shiden.ShidenKatanaEntity", remap = false)
public abstract class ApprenticeShidenPoseMixin implements AnchoredWeaponState {
    @Unique private ExecutionAnchor briraRex$anchor;
    @Override public ExecutionAnchor briraRex$anchor() { return briraRex$anchor; }
    @Override public void briraRex$anchor(ExecutionAnchor anchor) { briraRex$anchor = anchor; }

    @Inject(method = "refreshAttackPose", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$pose(LivingEntity owner, CallbackInfo ci) {
        // With no anchor, the original pose code runs.
        if (briraRex$anchor == null) { return; }
        ExecutionAnchor.Pose pose = briraRex$anchor.sample();
        Entity weapon = (Entity) (Object) this;
        Vec3 direction = new Vec3(pose.direction().x, 0, pose.direction().z);
        // A near-zero horizontal direction, such as a pose pointing straight up or down, cannot be
        // normalised, so the owner's head yaw supplies the facing instead.
        if (direction.lengthSqr() < 1.0e-8) {
            direction = Vec3.directionFromRotation(0, owner.getYHeadRot());
        }
        direction = direction.normalize();
        // When the anchor tracks an entity, the weapon is set 0.75 blocks below the pose origin
        // and then moved half a block forward along its facing. Without an anchor entity, it sits
        // exactly at the origin.
        Vec3 position = briraRex$anchor.entity() == null ? pose.origin() : pose.origin().add(0, -0.75, 0);
        ApprenticeAnchors.place(weapon, position, direction);
        if (briraRex$anchor.entity() != null) {
            weapon.move(MoverType.SELF, direction.scale(0.5));
        }
        ci.cancel();
    }
}
