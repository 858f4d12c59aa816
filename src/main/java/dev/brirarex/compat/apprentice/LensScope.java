package dev.brirarex.compat.apprentice;

import java.util.function.BooleanSupplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/// Tracks the Otherworld Lens execution whose callbacks are currently running on this thread.
public final class LensScope {
    private static final ThreadLocal<LensExecution> CURRENT = new ThreadLocal<>();

    public static LensExecution current() { return CURRENT.get(); }

    public static boolean call(LensExecution frame, BooleanSupplier action) {
        // The previous frame is saved so nested calls restore it. The outermost call removes the
        // value so the thread does not keep the execution.
        LensExecution old = CURRENT.get();
        CURRENT.set(frame);
        try {
            // The channel scope is entered too, for the same frame.
            return ApprenticeChannelScope.call(frame, action);
        } finally {
            if (old == null) CURRENT.remove();
            else CURRENT.set(old);
        }
    }

    /// Returns the revalidated pick when the current frame belongs to the given viewer.
    public static HitResult pick(ServerPlayer viewer) {
        LensExecution frame = CURRENT.get();
        // Returns null when no lens frame is active or the frame belongs to another player.
        return frame == null || frame.actor() != viewer ? null : frame.validatedPick();
    }

    private LensScope() {}
}
