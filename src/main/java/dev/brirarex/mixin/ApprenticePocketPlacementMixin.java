package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.TamersPocketAdapter;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Relocates where the pocket deploys its pets while the adapter holds a deployment point.
 *
 * `findDeployPositions` searches around the player's block position; while a deployment point is set, that origin is
 * replaced by the point, and the candidate positions are additionally checked for being loaded, inside the world and
 * interactable by the player.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tamerspocket.TamersPocket", remap = false)
public abstract class ApprenticePocketPlacementMixin {

    /**
     * Only the blockPosition() call inside findDeployPositions is replaced. The target is remapped
     * because ServerPlayer is a game class, while the outer method is not.
     */
    @WrapOperation(method = "findDeployPositions",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;blockPosition()Lnet/minecraft/core/BlockPos;", remap = true), remap = false)
    private BlockPos briraRex$origin(ServerPlayer player, Operation<BlockPos> original) {
        // Without a deployment point the player's own position stays the origin.
        Vec3 proposed = TamersPocketAdapter.deployment();
        // BlockPos.containing floors each coordinate, e.g. (10.7, 64.0, -3.2) becomes (10, 64,
        // -4).
        return proposed == null ? original.call(player) : BlockPos.containing(proposed);
    }

    /**
     * While a deployment point is set, rejects positions whose surroundings are unloaded, that lie outside the build
     * height or the world border, or that the player may not interact with.
     */
    @Inject(method = "isSafeDeployPosition",
            at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$loaded(ServerLevel world, ServerPlayer player, BlockPos pos,
                                     CallbackInfoReturnable<Boolean> cir) {
        // The loaded box spans one block sideways and from one below to two above. For pos (5, 64,
        // 5) it covers (4, 63, 4) to (6, 66, 6).
        if (TamersPocketAdapter.deployment() != null
                && (!world.hasChunksAt(pos.offset(-1, -1, -1), pos.offset(1, 2, 1))
                || world.isOutsideBuildHeight(pos) || !world.getWorldBorder().isWithinBounds(pos)
                || !world.mayInteract(player, pos))) {
            // Only a rejection is forced; a position that passes still goes through the native
            // check.
            cir.setReturnValue(false);
        }
    }
}
