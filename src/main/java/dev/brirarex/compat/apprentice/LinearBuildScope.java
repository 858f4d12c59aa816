/*
 * Carries the billing state of one Linear Build cast in a thread-local, so code running during the
 * cast can find it through current() and update the placed count and the empty flag.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.casting.TriggerMana;

import net.minecraft.server.level.ServerPlayer;

/** Per-block cost scope, visible to the running cast through {@link #current()}. */
public final class LinearBuildScope {
    private static final ThreadLocal<LinearBuildScope> CURRENT = new ThreadLocal<>();

    public final ServerPlayer player;
    public final TriggerMana mana;
    public final int perBlock;
    public int placed;
    public boolean empty;

    public LinearBuildScope(ServerPlayer player, TriggerMana mana, int perBlock) {
        this.player = player;
        this.mana = mana;
        // A negative cost is clamped to zero.
        this.perBlock = Math.max(0, perBlock);
    }

    public static LinearBuildScope current() { return CURRENT.get(); }

    /**
     * Nested runs restore the outer scope afterward, or clear the entry when there was none, even
     * if the action throws.
     */
    public void run(Runnable castAction) {
        LinearBuildScope previous = CURRENT.get();
        CURRENT.set(this);
        try {
            castAction.run();
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }
}
