package dev.brirarex.compat.apprentice;

/**
 * Scope of one bridged Harvest Moon cast, open from construction until close: it widens the
 * spell's range and records whether the cast submitted its harvest job.
 */
public final class HarvestMoonScope implements AutoCloseable {
    /**
     * Per-thread, so current() sees only the scope of a cast running on this thread.
     */
    private static final ThreadLocal<HarvestMoonScope> CURRENT = new ThreadLocal<>();

    /** Blocks added to the native range. */
    public final double extraRange;
    /** Set once the native cast has submitted its job. */
    public boolean submitted;
    private final HarvestMoonScope previous;

    public HarvestMoonScope(double extraRange) {
        this.extraRange = extraRange;
        this.previous = CURRENT.get();
        CURRENT.set(this);
    }

    public static HarvestMoonScope current() { return CURRENT.get(); }

    /** Restores any outer scope, and removes the entry when there was none. */
    @Override
    public void close() {
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }
}
