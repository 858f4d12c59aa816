/*
 * Keeps, per thread, the entity hit and the owner for an Arcane Blast cast. Code running inside
 * call can fetch the frame and set damaged, and call then returns that flag.
 */
package dev.brirarex.compat.apprentice;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.EntityHitResult;

/** Carries the current Arcane Blast candidate and its damage verdict across Apprentice's arc code. */
public final class ArcaneBlastScope {
    public static final class Frame {
        public final EntityHitResult hit;
        public final LivingEntity owner;
        public boolean damaged;
        Frame(EntityHitResult hit, LivingEntity owner) { this.hit = hit; this.owner = owner; }
    }
    private static final ThreadLocal<Frame> CURRENT = new ThreadLocal<>();
    public static Frame current() { return CURRENT.get(); }
    public static boolean call(EntityHitResult hit, LivingEntity owner, Runnable action) {
        Frame old = CURRENT.get();
        Frame frame = new Frame(hit, owner);
        CURRENT.set(frame);
        // damaged is read after the action finishes, and the previous frame is restored, so nested
        // calls keep separate verdicts.
        try { action.run(); return frame.damaged; } finally {
            if (old == null) CURRENT.remove(); else CURRENT.set(old);
        }
    }
    private ArcaneBlastScope() {}
}
