/*
 * Replaces Apprentice's mist form movement-restriction bypass check for entities MistActors
 * reports as active, deciding from a single block tag.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.MistActors;

import jp.aquafactory.apprenticecodex.registry.TagRegistry;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mistform.MistFormMovementRestrictionHelper", remap = false)
public abstract class ApprenticeMistRestrictionMixin {

    @Inject(method = "ignoresMovementRestriction", at = @At("HEAD"), cancellable = true)
    private static void briraRex$actor(Entity entity, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // Inactive entities keep the helper's original answer; for active ones the returned value
        // cancels the original body, so only blocks tagged to ignore movement restriction are
        // bypassed and the helper's own logic is skipped.
        if (MistActors.active(entity)) {
            cir.setReturnValue(state.is(TagRegistry.Blocks.MIST_FORM_IGNORES_MOVEMENT_RESTRICTION));
        }
    }
}
