/*
 * Adds limits to Tiny Lumberjack jobs created while a MachineBinding is current. Such jobs are
 * flagged at construction. Each tick, they stop once the starting player is dead, removed or in
 * another level. Their block reads also treat unloaded chunks, out-of-height positions and
 * positions outside the world border as air. Jobs created without a binding keep the target's
 * behaviour.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.MachineBinding;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tinylumberjack.TinyLumberjackJob",
        remap = false)
public abstract class ApprenticeTreeJobMixin {
    @Shadow @Final private ServerPlayer starter;
    @Shadow private boolean complete;
    /**
     * Set only from the constructor, so a job's management is fixed by whether a binding was
     * current when it was built.
     */
    @Unique private boolean briraRex$managed;

    @Inject(method = "<init>", at = @At("TAIL"))
    private void briraRex$mark(BlockPos origin, int budget, ServerPlayer player,
                                   CallbackInfo ci) {
        briraRex$managed = MachineBinding.current() != null;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void briraRex$owner(ServerLevel world, CallbackInfo ci) {
        if (briraRex$managed && (!starter.isAlive() || starter.isRemoved()
                || starter.level() != world)) {
            // Setting complete before cancelling marks the job as finished, not merely skipped for
            // this tick.
            complete = true;
            ci.cancel();
        }
    }

    @WrapOperation(method = { "tick", "enqueueLogNeighbors", "processLeaves",
            "enqueueLeaf" }, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/server/level/ServerLevel;getBlockState(Lnet/minecraft/core/BlockPos;)Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState briraRex$loaded(ServerLevel world, BlockPos pos,
                                           Operation<BlockState> original) {
        // For managed jobs, positions that are unloaded, outside build height or past the border
        // read as air, so the job sees them as empty. hasChunkAt is tested first, and the real
        // getBlockState is never reached for an unloaded chunk.
        return briraRex$managed && (!world.hasChunkAt(pos)
                || world.isOutsideBuildHeight(pos)
                || !world.getWorldBorder().isWithinBounds(pos))
                ? Blocks.AIR.defaultBlockState() : original.call(world, pos);
    }
}
