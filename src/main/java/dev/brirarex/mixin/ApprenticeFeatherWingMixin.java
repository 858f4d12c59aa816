package dev.brirarex.mixin;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.AnchoredWeaponState;
import dev.brirarex.compat.apprentice.FeatherWingPose;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stores and applies the scoped weapon anchor.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushWingEntity", remap = false)
public abstract class ApprenticeFeatherWingMixin implements AnchoredWeaponState {
    /**
     * Null means the native server tick runs.
     */
    @Unique
    private ExecutionAnchor briraRex$anchor;

    /**
     * Read the offset anchor.
     *
     * @return anchor
     */
    @Override
    public ExecutionAnchor briraRex$anchor() {
        return briraRex$anchor;
    }

    /**
     * Bind the offset anchor.
     *
     * @param value anchor
     */
    @Override
    public void briraRex$anchor(ExecutionAnchor value) {
        // Setting null hands the wing back to the native tick.
        briraRex$anchor = value;
    }

    /**
     * Pose the wing from the anchor instead of running the native server tick.
     */
    @Inject(method = "tickOnServer", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$pose(ServerLevel world, CallbackInfo ci) {
        // With an anchor the native server tick is skipped entirely, and the pose comes only from
        // the anchor.
        if (briraRex$anchor != null) {
            FeatherWingPose.place((Entity) (Object) this, briraRex$anchor);
            ci.cancel();
        }
    }
}
