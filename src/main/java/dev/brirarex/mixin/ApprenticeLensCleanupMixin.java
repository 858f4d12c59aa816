/*
 * Changes how the Otherworld Lens session manager's finish method reads world blocks while a lens
 * scope is active, so that ending a session during a lens execution does not pull in unloaded
 * chunks.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.LensScope;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLensSessionManager", remap = false)
public abstract class ApprenticeLensCleanupMixin {

    // Inside a lens scope, positions in unloaded chunks read as air instead of being loaded.
    @WrapOperation(method = "finish(Ljava/util/UUID;Lnet/minecraft/server/MinecraftServer;Ljp/aquafactory/apprenticecodex/spell/otherworldlens/OtherworldLensSessionManager$EndReason;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerLevel;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;", remap = true), remap = false)
    private static BlockState briraRex$loaded(ServerLevel world, BlockPos pos, Operation<BlockState> original) {
        // The scope check short-circuits first, so outside any lens scope the original
        // getBlockState always runs. Inside a scope, hasChunkAt decides whether getBlockState is
        // reached at all.
        return LensScope.current() != null && !world.hasChunkAt(pos) ? Blocks.AIR.defaultBlockState() : original.call(world, pos);
    }
}
