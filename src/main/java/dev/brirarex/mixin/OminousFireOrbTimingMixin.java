package dev.brirarex.mixin;

import dev.brirarex.ability.OrbClock;
import dev.brirarex.ability.OrbTiming;

import io.redspace.ironsspellbooks.entity.mobs.wizards.fire_boss.fire_orb.OminousFireOrbEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the game time an ability orb started at, so its charge and fuse follow elapsed game time
 * through {@link OrbTiming#beforeTick}.
 */
@Mixin(value = OminousFireOrbEntity.class, remap = false)
public abstract class OminousFireOrbTimingMixin implements OrbClock {
    /** Negative until OrbTiming sets it on the orb's first server tick as an ability orb. */
    @Unique private long briraRex$startedAt = -1;

    @Override
    public long briraRex$startedAt() {
        return briraRex$startedAt;
    }

    @Override
    public void briraRex$startedAt(long startedAt) {
        briraRex$startedAt = startedAt;
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void briraRex$clock(CallbackInfo ci) {
        OrbTiming.beforeTick((OminousFireOrbEntity) (Object) this);
    }
}
