/*
 * Wraps the rain cloud's server tick so each call goes to NaturePayload.run, which receives the
 * cloud itself and a callback that runs the original tick.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.NaturePayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Runs the rain cloud's server tick through {@link NaturePayload}, handing it the original tick to run.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRainCloudEntity", remap = false)
public abstract class ApprenticeRainPayloadMixin {

    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$native(ServerLevel world, Operation<Void> original) {
        // The original tick runs only when NaturePayload invokes the callback, so whether, when
        // and how often it runs is decided there.
        NaturePayload.run((Entity) (Object) this, () -> original.call(world));
    }
}
