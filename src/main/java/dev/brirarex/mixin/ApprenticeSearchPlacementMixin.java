/*
 * Lets this mod override where the Apprentice Codex search beacon is summoned. At the head of
 * resolveSummonPosition it asks SearchBeaconAdapter for a placement and, if there is one, returns
 * it instead of running the original calculation.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.SearchBeaconAdapter;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.searchbeacon.SearchBeaconSummoning", remap = false)
public abstract class ApprenticeSearchPlacementMixin {
    @Inject(method = "resolveSummonPosition", at = @At("HEAD"), cancellable = true, remap = false)
    private static void briraRex$position(ServerLevel world, ServerPlayer owner, CallbackInfoReturnable<Vec3> cir) {
        Vec3 placement = SearchBeaconAdapter.placement();
        // A null placement means no override, so the original method runs unchanged.
        if (placement != null) {
            cir.setReturnValue(placement);
        }
    }
}
