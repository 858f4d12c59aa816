package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.AnchoredWeaponState;
import dev.brirarex.compat.apprentice.EvocationBladePose;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Holds a precision jack knife at an execution anchor.
 *
 * While an anchor is bound, the knife's standby position follows the anchor and, after each server tick, its pose is
 * placed by {@link EvocationBladePose}.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.precisionjack.PrecisionJackKnifeEntity", remap = false)
public abstract class ApprenticePrecisionPoseMixin implements AnchoredWeaponState {

    /** The anchor the knife is held at, or null for a native knife. */
    @Unique
    private ExecutionAnchor briraRex$anchor;

    @Override
    public ExecutionAnchor briraRex$anchor() {
        return briraRex$anchor;
    }

    @Override
    public void briraRex$anchor(ExecutionAnchor anchor) {
        briraRex$anchor = anchor;
    }

    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$pose(ServerLevel world, Operation<Void> original) {
        // The native tick runs first, so the anchored pose is applied after that tick's own
        // movement.
        original.call(world);
        // The field is read after the tick, so an anchor cleared during the native tick skips
        // posing.
        if (briraRex$anchor != null) {
            EvocationBladePose.place((Entity) (Object) this, briraRex$anchor, true);
        }
    }

    /** While anchored, the standby position is the anchor's origin, lowered by 0.75 when the anchor is on an entity. */
    @Inject(method = "getStandbyPosition",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$position(
            CallbackInfoReturnable<Vec3> cir) {
        // Without an anchor the callback is not cancelled and the native standby position stands.
        if (briraRex$anchor != null) {
            // The anchor is sampled on every query, so the standby position follows a moving
            // anchor.
            Vec3 origin = briraRex$anchor.sample().origin();
            // Example: an entity anchor at (0, 70, 0) gives (0, 69.25, 0), while any other anchor
            // returns its origin unchanged.
            cir.setReturnValue(briraRex$anchor.entity() == null ? origin : origin.add(0, -0.75, 0));
        }
    }
}
