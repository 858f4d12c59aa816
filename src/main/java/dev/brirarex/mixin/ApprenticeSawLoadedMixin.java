/*
 * While MachineBinding.current() is non-null, block states that countConnectedLogs reads at
 * unloaded positions, outside the build height or beyond the world border come back as air; with
 * no binding every read goes to the level unchanged.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.MachineBinding;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Keeps the saw's log count from reading unloaded or out-of-world blocks while a machine binding is active.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackSawEntity", remap = false)
public abstract class ApprenticeSawLoadedMixin {

    /**
     * Static to match countConnectedLogs, as Mixin requires for a handler inside a static method.
     * With no binding the position checks are skipped entirely, and for a replaced position the
     * original getBlockState is never called.
     */
    @WrapOperation(method = "countConnectedLogs",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;", remap = true), remap = false)
    private static BlockState briraRex$loaded(Level world, BlockPos pos, Operation<BlockState> original) {
        // An unloaded, out-of-height or out-of-border cell reads as air.
        return MachineBinding.current() != null
                && (!world.hasChunkAt(pos) || world.isOutsideBuildHeight(pos)
                        || !world.getWorldBorder().isWithinBounds(pos))
                ? Blocks.AIR.defaultBlockState()
                : original.call(world, pos);
    }
}
