/*
 * Lets a Slash Blade katana be posed from an ExecutionAnchor stored on the entity rather than from
 * its owner. While an anchor is set, refreshAttackPose is cancelled and EvocationBladePose.place
 * positions the weapon; with no anchor, the original pose code runs.
 */
package dev.brirarex.mixin;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.AnchoredWeaponState;
import dev.brirarex.compat.apprentice.EvocationBladePose;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.slashblade.SlashBladeKatanaEntity", remap = false)
public abstract class ApprenticeSlashPoseMixin implements AnchoredWeaponState {
    @Unique private ExecutionAnchor briraRex$anchor;

    @Override public ExecutionAnchor briraRex$anchor() { return briraRex$anchor; }
    @Override public void briraRex$anchor(ExecutionAnchor anchor) { briraRex$anchor = anchor; }

    @Inject(method = "refreshAttackPose", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$pose(LivingEntity owner, CallbackInfo ci) {
        if (briraRex$anchor != null) {
            // Cancelling after placement keeps the original pose logic from overwriting the
            // anchored position.
            EvocationBladePose.place((Entity) (Object) this, briraRex$anchor, false);
            ci.cancel();
        }
    }
}
