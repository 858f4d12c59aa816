/*
 * Overrides the mist form pass-through check in Apprentice's collision helper for entities that
 * MistActors reports as active, deciding passability from a block tag and the server config deny
 * list.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.MistActors;

import jp.aquafactory.apprenticecodex.config.ApprenticeCodexServerConfig;
import jp.aquafactory.apprenticecodex.registry.TagRegistry;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mistform.MistFormCollisionHelper", remap = false)
public abstract class ApprenticeMistCollisionMixin {

    @Inject(method = "canPassThrough", at = @At("HEAD"), cancellable = true)
    private static void briraRex$actor(BlockState state, CollisionContext context,
                                           CallbackInfoReturnable<Boolean> cir) {
        // Only entity-based collision contexts carry an entity, so any other context, or an
        // inactive entity, falls through to the original check unchanged.
        if (context instanceof EntityCollisionContext entity && MistActors.active(entity.getEntity())) {
            // Setting a return value cancels the original body: the block passes only if it is
            // tagged mist-form passable and not denied by config.
            cir.setReturnValue(state.is(TagRegistry.Blocks.MIST_FORM_PASSABLE)
                    && !ApprenticeCodexServerConfig.isMistFormPassableBlockDenied(state));
        }
    }
}
