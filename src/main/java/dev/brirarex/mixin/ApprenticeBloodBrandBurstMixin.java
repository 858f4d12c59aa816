/*
 * Wraps the static Blood Brand burst so each burst runs inside BloodBrandBinding.burst, which
 * receives the state cast to its binding view and the caster, with the stock burst passed as the
 * callback.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.BloodBrandBinding;

import jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandState;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Routes every burst through BloodBrandBinding with its state and caster. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.bloodbrand.BloodBrandBurst", remap = false)
public abstract class ApprenticeBloodBrandBurstMixin {

    @WrapMethod(method = "burst")
    private static void briraRex$burst(ServerLevel world, LivingEntity origin, LivingEntity caster, BloodBrandState state, boolean enhanced, Operation<Void> original) {
        // The cast holds because the snapshot mixin adds the binding view to every
        // BloodBrandState; the stock burst gets its original arguments, and runs only if the
        // callback is invoked.
        BloodBrandBinding.burst((BloodBrandBinding.State) state, caster, () -> original.call(world, origin, caster, state, enhanced));
    }

}
