/*
 * Lets outside code take over a thermal process thrower entity. Once an execution anchor is stored
 * through the AnchoredWeaponState accessors, the entity's own server tick is skipped. Firing is
 * then driven through FireEmitterControl: briraRex$emit calls the target's fireBeam, and
 * briraRex$attacking raises the synced attacking flag. Setting the anchor back to null restores
 * the normal tick.
 */
package dev.brirarex.mixin;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.AnchoredWeaponState;
import dev.brirarex.compat.apprentice.FireEmitterControl;

import jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcessThrowerEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.thermalprocess.ThermalProcessThrowerEntity", remap = false)
public abstract class ApprenticeThermalEmitterMixin
        implements AnchoredWeaponState, FireEmitterControl {
    @Unique
    private ExecutionAnchor briraRex$anchor;
    /**
     * Shadow of the target's static synced-data key. briraRex$attacking writes through it, so the
     * attacking state is set on the same entity data the target itself uses.
     */
    @Shadow
    @Final
    private static EntityDataAccessor<Boolean> IS_ATTACKING;

    @Override
    public ExecutionAnchor briraRex$anchor() {
        return briraRex$anchor;
    }

    @Override
    public void briraRex$anchor(ExecutionAnchor value) {
        briraRex$anchor = value;
    }

    @Override
    @Invoker("fireBeam")
    public abstract void briraRex$emit(ServerLevel world, LivingEntity owner,
                                           Vec3 target);

    @Override
    public void briraRex$attacking() {
        ((ThermalProcessThrowerEntity) (Object) this)
                .getEntityData().set(IS_ATTACKING, true);
    }

    @Inject(method = "tickOnServer", at = @At("HEAD"),
            cancellable = true, remap = false)
    private void briraRex$managed(ServerLevel world, CallbackInfo ci) {
        if (briraRex$anchor != null) {
            ci.cancel();
        }
    }
}
