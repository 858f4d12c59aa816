/*
 * Adds an opt-in guard to earth forge jobs. Once briraRex$managed() has been called, each tick
 * first checks the placing player and each placement first checks its position. Unmanaged jobs
 * pass through both hooks unchanged. The tick hook ends a job by setting the shadowed complete
 * flag, and both hooks rely on the shadowed placingPlayer.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.EarthForgeWork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Managed jobs stop once their placing player is gone and skip placements in unloaded or
 * disallowed positions.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.earthforge.EarthForgeJob", remap = false)
public abstract class ApprenticeEarthJobMixin implements EarthForgeWork {
    @Shadow @Final private ServerPlayer placingPlayer;
    @Shadow @Final private Direction effectDirection;
    @Shadow private boolean complete;

    /**
     * Set only through briraRex$managed(). Jobs that never receive that call tick and place
     * exactly as the target code does.
     */
    @Unique private boolean briraRex$managed;

    @Override
    public void briraRex$managed() {
        briraRex$managed = true;
    }

    @Inject(method = "tick", at = @At("HEAD"), cancellable = true)
    private void briraRex$owner(ServerLevel world, CallbackInfo ci) {
        // The && operator binds tighter than ||, so this returns early for unmanaged jobs, or when
        // the player is non-null, not removed, alive and in the level being ticked. A player who
        // died, was removed or is in another level fails the check.
        if (!briraRex$managed || placingPlayer != null
                && !placingPlayer.isRemoved()
                && placingPlayer.isAlive()
                && placingPlayer.level() == world) {
            return;
        }
        // The job is flagged complete and the rest of this tick's body is skipped.
        complete = true;
        ci.cancel();
    }

    @Inject(method = "tryPlace", at = @At("HEAD"), cancellable = true)
    private void briraRex$loaded(ServerLevel world, BlockPos pos, CallbackInfo ci) {
        if (!briraRex$managed) {
            return;
        }
        // Checks run in order and stop at the first failure: chunk loaded, inside build height,
        // inside the world border, then the player's interaction and main-hand item-use permission
        // at pos facing effectDirection.
        boolean allowed = world.hasChunkAt(pos)
                && !world.isOutsideBuildHeight(pos)
                && world.getWorldBorder().isWithinBounds(pos)
                && world.mayInteract(placingPlayer, pos)
                && placingPlayer.mayUseItemAt(pos, effectDirection, placingPlayer.getMainHandItem());
        // A failed check cancels only this one placement; the job itself keeps ticking.
        if (!allowed) {
            ci.cancel();
        }
    }
}
