/*
 * Adds a binding snapshot field to each Blood Brand state and hooks its lifecycle. The constructor
 * hook stores whatever BloodBrandBinding.current() returns when the state is created. The save
 * hook passes the finished tag to BloodBrandBinding.save, and the static load hook hands the
 * loaded state and its tag to BloodBrandBinding.load, so the binding code decides what is written
 * to and restored from the tag.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.BloodBrandBinding;

import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandState;

import net.minecraft.nbt.CompoundTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Captures the current binding snapshot on each Blood Brand state and carries it through save and load. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandState", remap = false)
public abstract class ApprenticeBloodBrandSnapshotMixin implements BloodBrandBinding.State {

    /**
     * Holds whatever BloodBrandBinding.current() returned at construction, which may be null; the
     * setter can replace it later.
     */
    @Unique
    private BloodBrandBinding.Snapshot briraRex$snapshot;

    @Override
    public BloodBrandBinding.Snapshot briraRex$snapshot() {
        return this.briraRex$snapshot;
    }

    @Override
    public void briraRex$snapshot(BloodBrandBinding.Snapshot value) {
        this.briraRex$snapshot = value;
    }

    /**
     * Targets every constructor at RETURN, so the field is set after the stock constructor body
     * finishes.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void briraRex$capture(CallbackInfo ci) {
        this.briraRex$snapshot = BloodBrandBinding.current();
    }

    @Inject(method = "save", at = @At("RETURN"))
    private void briraRex$save(CallbackInfoReturnable<CompoundTag> cir) {
        // Injected at RETURN, so the binding writes into the same tag the stock save has already
        // filled.
        BloodBrandBinding.save(this, cir.getReturnValue());
    }

    @Inject(method = "load", at = @At("RETURN"))
    private static void briraRex$load(CompoundTag tag, CallbackInfoReturnable<BloodBrandState> cir) {
        // The loaded state is cast to the binding view, which holds because this mixin applies to
        // BloodBrandState.
        BloodBrandBinding.load((BloodBrandBinding.State) cir.getReturnValue(), tag);
    }

}
