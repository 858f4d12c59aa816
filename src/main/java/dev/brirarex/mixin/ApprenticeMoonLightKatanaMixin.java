package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.MoonLightScope;
import dev.brirarex.compat.apprentice.MoonLightState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * All intervention is branched on the scope's presence: without a scope every value is left
 * untouched; with one, the standby position and bearing come from the scope during the tick.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.moonlight.MoonLightKatanaEntity",
        remap = false)
public abstract class ApprenticeMoonLightKatanaMixin implements MoonLightState {

    /**
     * Null keeps every wrapped call on Apprentice's original path. It is set through the
     * MoonLightState setter.
     */
    @Unique
    private MoonLightScope briraRex$scope;

    @Override
    public MoonLightScope briraRex$moon() {
        return briraRex$scope;
    }

    @Override
    public void briraRex$moon(MoonLightScope scope) {
        this.briraRex$scope = scope;
    }

    @WrapMethod(method = "getStandbyPosition", remap = false)
    private Vec3 briraRex$position(Operation<Vec3> original) {
        // With a scope, the standby point comes entirely from it and the original computation is
        // skipped.
        return briraRex$scope == null ? original.call() : briraRex$scope.standby();
    }

    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$tick(ServerLevel world, Operation<Void> original) {
        // Read once into a local so the null check and the wrapped tick see the same scope, even
        // if the field is reassigned mid-tick.
        MoonLightScope scope = briraRex$scope;
        if (scope == null) {
            original.call(world);
            return;
        }
        // The blade ends itself once its anchor is no longer valid.
        if (!scope.anchor.valid(world, scope.ctx.context())) {
            ((Entity) (Object) this).discard();
            // Returning before the original means a blade with an invalid anchor never runs
            // another tick.
            return;
        }
        // The lambda returns null only to fit the callable shape that scope.run expects.
        scope.run(() -> {
            original.call(world);
            return null;
        });
    }

    /**
     * Apprentice reads the owner's bearing as two separate values, so the scope's yaw and pitch
     * are substituted at these two calls.
     */
    @WrapOperation(
            method = "tickOnServer",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F",
                    remap = true),
            remap = false)
    private float briraRex$yaw(LivingEntity owner, Operation<Float> original) {
        // When a scope is set, the owner's real yaw and pitch are ignored, so the bearing does not
        // follow the owner turning.
        MoonLightScope scope = briraRex$scope;
        return scope == null ? original.call(owner) : scope.yaw();
    }

    @WrapOperation(
            method = "tickOnServer",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F",
                    remap = true),
            remap = false)
    private float briraRex$pitch(LivingEntity owner, Operation<Float> original) {
        MoonLightScope scope = briraRex$scope;
        return scope == null ? original.call(owner) : scope.pitch();
    }
}
