package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.FeatherScope;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes feather dispatch through the scoped aim and caster entity.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRush", remap = false)
public abstract class ApprenticeFeatherSpellMixin {
    /**
     * Evaluate damage against the scoped caster.
     */
    @WrapMethod(method = "getDamage", remap = false)
    private float briraRex$power(int rank, LivingEntity actor, Operation<Float> original) {
        FeatherScope f = FeatherScope.current();
        // Outside a scope the native actor passes through unchanged. Inside one the scoped caster
        // drives the damage formula.
        return original.call(rank, f == null ? actor : f.ctx().caster());
    }

    /**
     * Evaluate the target rate against the scoped caster.
     */
    @WrapMethod(method = "getTargetRpm", remap = false)
    private int briraRex$rate(int rank, LivingEntity actor, Operation<Integer> original) {
        FeatherScope f = FeatherScope.current();
        // Same substitution as damage, so the rate and damage follow one caster.
        return original.call(rank, f == null ? actor : f.ctx().caster());
    }

    /**
     * Convert the player-only hold tick to a scoped anchor tick.
     *
     * @param actor casting entity
     * @param original live look lookup
     * @return anchor direction when scoped
     */
    @WrapOperation(
        method = "onCastTickWithWeapon",
        at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/LivingEntity;getLookAngle()Lnet/minecraft/world/phys/Vec3;",
            remap = true),
        remap = false)
    private Vec3 briraRex$aim(LivingEntity actor, Operation<Vec3> original) {
        FeatherScope f = FeatherScope.current();
        // The anchor is sampled on every call, so the aim tracks the anchor's current direction.
        return f == null ? original.call(actor) : f.anchor().sample().direction();
    }

    /**
     * Keep return-blade direction independent of mutable vertical look.
     *
     * @param actor emitting entity
     * @param original live look-derived result
     * @return horizontal anchor direction
     */
    @WrapOperation(
        method = "getBackwardDirection",
        at = @At(value = "INVOKE",
            target = "Ljp/aquafactory/apprenticecodex/utility/RotationTools;getFlatForward(Lnet/minecraft/world/entity/LivingEntity;)Lnet/minecraft/world/phys/Vec3;",
            remap = false),
        remap = false)
    private Vec3 briraRex$back(LivingEntity actor, Operation<Vec3> original) {
        // Without a scope the native flat forward is used.
        FeatherScope f = FeatherScope.current();
        if (f == null) return original.call(actor);
        Vec3 d = f.anchor().sample().direction();
        // Drops the vertical part so pitching the anchor never tilts the return blades.
        Vec3 flat = new Vec3(d.x, 0.0D, d.z);
        // A near-vertical anchor has almost no horizontal part, so the actor's head yaw with zero
        // pitch is used instead.
        return flat.lengthSqr() < 1.0E-8D ? Vec3.directionFromRotation(0.0F, actor.getYHeadRot()) : flat.normalize();
    }

    /**
     * Feather shares the weapon-hand position state only with a real player.
     */
    @Inject(method = {"markActiveState", "clearActiveState"}, at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$positionState(CallbackInfo ci) {
        FeatherScope f = FeatherScope.current();
        // Only a scoped non-player anchor skips the weapon-hand state. Players and unscoped casts
        // keep it.
        if (f != null && !(f.anchor().entity() instanceof Player)) {
            ci.cancel();
        }
    }
}
