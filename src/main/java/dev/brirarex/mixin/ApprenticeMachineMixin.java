/*
 * Attaches a MachineBinding field to the saw, drill and wheel entities through NativeMachineState
 * and lets that binding take over two behaviours. For a bound machine of any kind except WHEEL,
 * getStandbyPosition returns the binding's standby point. Each server tick of a bound machine
 * calls beforeTick first, then updateTarget followed by the entity's own tick. Unbound machines
 * behave as the spell defines.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.MachineBinding;
import dev.brirarex.compat.apprentice.MachineKind;
import dev.brirarex.compat.apprentice.NativeMachineState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity",
        "jp.aquafactory.apprenticecodex.spell.worldflatter.WorldFlatterDrillEntity",
        "jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunnerWheelEntity"},
        remap = false)
public abstract class ApprenticeMachineMixin implements NativeMachineState {

    // Stays null until it is set through briraRex$machine(binding); null marks an unbound machine.
    @Unique
    private MachineBinding briraRex$binding;

    @Override
    public MachineBinding briraRex$machine() {
        return briraRex$binding;
    }

    @Override
    public void briraRex$machine(MachineBinding binding) {
        this.briraRex$binding = binding;
    }

    // Cancelling at HEAD skips the entity's own standby logic entirely; WHEEL bindings and unbound
    // machines fall through to it.
    @Inject(method = "getStandbyPosition", at = @At("HEAD"), cancellable = true)
    private void briraRex$standby(CallbackInfoReturnable<Vec3> cir) {
        MachineBinding b = briraRex$binding;
        if (b != null && b.kind != MachineKind.WHEEL) cir.setReturnValue(b.standby());
    }

    // A bound machine ticks only when the binding allows it, inside the binding's run.
    @WrapMethod(method = "tickOnServer")
    private void briraRex$tick(ServerLevel world, Operation<Void> original) {
        MachineBinding b = briraRex$binding;
        if (b == null) {
            original.call(world);
            return;
        }
        // A false result skips the whole tick, including updateTarget.
        if (!b.beforeTick()) return;
        b.run(() -> {
            // updateTarget runs before the native tick, inside the same run call.
            b.updateTarget();
            original.call(world);
        });
    }
}
