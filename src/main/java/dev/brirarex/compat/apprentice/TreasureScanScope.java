package dev.brirarex.compat.apprentice;

/**
 * Scope of one bridged Treasure Divination scan, open from construction until close: the scan
 * runs on every tick inside it, and a cancel is recorded here instead of ending the caster's cast.
 */
public final class TreasureScanScope implements AutoCloseable {
    /**
     * Per-thread, so current() sees only the scope of a cast running on this thread.
     */
    private static final ThreadLocal<TreasureScanScope> CURRENT = new ThreadLocal<>();

    /** Set when the native scan asked to cancel the cast. */
    public boolean cancelled;
    private final TreasureScanScope previous;

    public TreasureScanScope() {
        this.previous = CURRENT.get();
        CURRENT.set(this);
    }

    public static TreasureScanScope current() { return CURRENT.get(); }

    /** Restores any outer scope, and removes the entry when there was none. */
    @Override
    public void close() {
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }
}
