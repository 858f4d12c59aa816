// Replaces the dev.arsconflux.api library's ResourceAccount (a working stand-in): one pool that pays for casts.
package dev.arsconflux.api.resource;

public abstract class ResourceAccount {
    /** Identity of the pool this account draws from (e.g. a ResourcePoolKey). */
    public abstract Object reservationKey();

    /** True when nothing is ever charged (creative, free casts...). */
    public boolean free() {
        return false;
    }

    public abstract boolean canSpend(int amount);

    public abstract void spend(int amount);
}
