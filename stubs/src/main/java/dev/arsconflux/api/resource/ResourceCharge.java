// Replaces the dev.arsconflux.api library's ResourceCharge (a working stand-in): a price quoted on an account.
package dev.arsconflux.api.resource;

import java.util.function.BooleanSupplier;

public class ResourceCharge {
    private final ResourceAccount account;
    private final int amount;

    public ResourceCharge(ResourceAccount account, int amount) {
        this.account = account;
        this.amount = Math.max(0, amount);
    }

    public ResourceAccount account() {
        return account;
    }

    private boolean affordable(long total) {
        if (total <= 0) return true;
        if (account == null) return false;
        if (account.free()) return true;
        return total <= Integer.MAX_VALUE && account.canSpend((int) total);
    }

    /** Runs the action only when the amount is affordable; spends it only when the action returns true. */
    public boolean trigger(BooleanSupplier action) {
        if (!affordable(amount)) return false;
        if (!action.getAsBoolean()) return false;
        if (amount > 0 && account != null && !account.free()) {
            if (!account.canSpend(amount)) return false;
            account.spend(amount);
        }
        return true;
    }

    /** How many of {@code count} repetitions of this charge the account can pay for. */
    public int affordableCount(int count) {
        if (count <= 0) return 0;
        if (amount == 0 || (account != null && account.free())) return count;
        if (!affordable(amount)) return 0;
        int lo = 1, hi = count;
        while (lo < hi) {
            int mid = lo + (hi - lo + 1) / 2;
            if (affordable((long) mid * amount)) lo = mid; else hi = mid - 1;
        }
        return lo;
    }
}
