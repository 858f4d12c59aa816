/*
 * Lets a Feather Rush projectile be forced into straight flight and steered by a scoped aim. When
 * a FeatherScope is current during construction, the projectile keeps that scope's anchor, binds
 * its celestial origin and takes the scope's damage owner as its owner. That anchor then stands in
 * for the owner's look whenever the native code locks its forward heading. A speed set through the
 * straight-flight call is kept and reapplied after every native velocity update.
 */
package dev.brirarex.mixin;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.FeatherFlight;
import dev.brirarex.compat.apprentice.FeatherScope;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Exposes Feather Rush's traversal controls and carries its scoped aim.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushProjectileEntity", remap = false)
public abstract class ApprenticeFeatherProjectileMixin implements FeatherFlight {
    @Shadow
    private int backwardTicksRemaining;

    @Shadow
    private boolean forwardDirectionFixed;

    @Shadow
    private Vec3 forwardDirection;

    @Unique
    private ExecutionAnchor briraRex$aim;

    @Unique
    private double briraRex$speed = 1.0;

    /**
     * Enter a straight non-returning flight on demand.
     *
     * @param direction fixed heading
     * @param speed velocity multiplier
     */
    @Override
    public void briraRex$straight(Vec3 direction, double speed) {
        // Clears any remaining backward phase so the flight does not turn back.
        backwardTicksRemaining = 0;
        forwardDirection = direction.normalize();
        forwardDirectionFixed = true;
        briraRex$speed = speed;
        Entity e = (Entity) (Object) this;
        // Initial velocity is the unit heading times 1.75 times speed, so speed 2 gives a step of
        // length 3.5 per tick.
        e.setDeltaMovement(forwardDirection.scale(1.75 * speed));
        ProjectileUtil.rotateTowardsMovement(e, 1.0F);
        // Resets the previous position and rotation to the current ones so the turn made above is
        // not interpolated from the old heading.
        e.setOldPosAndRot();
    }

    /**
     * Capture the scoped origin and sender.
     */
    @Inject(
        method = "<init>(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;)V",
        at = @At("RETURN"),
        remap = false)
    private void briraRex$emission(EntityType<?> type, Level world, LivingEntity actor, CallbackInfo ci) {
        // With no scope current the projectile stays fully native and its aim stays null, so the
        // lock below falls through to the native code.
        FeatherScope f = FeatherScope.current();
        if (f != null) {
            briraRex$aim = f.anchor();
            CelestialOrigin.bind((Entity) (Object) this, f.ctx(), f.anchor());
            ((Projectile) (Object) this).setOwner(f.ctx().damageOwner());
        }
    }

    /**
     * Bind the forward lock to the scoped aim.
     */
    @Inject(method = "lockForwardDirectionByOwnerLook", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$lock(CallbackInfo ci) {
        if (briraRex$aim != null) {
            // The direction is sampled once, at lock time, and kept; cancelling skips the native
            // owner-look lock.
            forwardDirection = briraRex$aim.sample().direction().normalize();
            forwardDirectionFixed = true;
            ci.cancel();
        }
    }

    /**
     * Scale the native velocity by the requested speed.
     */
    @Inject(method = "updateVelocity", at = @At("RETURN"), remap = false)
    private void briraRex$speed(CallbackInfo ci) {
        // Runs after the native velocity update: speed 0.5 halves whatever velocity that update
        // produced, and the default 1.0 leaves it untouched.
        if (briraRex$speed != 1.0) {
            Entity e = (Entity) (Object) this;
            e.setDeltaMovement(e.getDeltaMovement().scale(briraRex$speed));
        }
    }
}
