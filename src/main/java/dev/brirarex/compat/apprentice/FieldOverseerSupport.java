package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.resource.ResourceAccount;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.platform.Locations;

import jp.aquafactory.apprenticecodex.spell.fieldoverseer.FieldOverseerStaffEntity;

import net.minecraft.resources.ResourceLocation;

/** Mana support for Field Overseer staves whose resources are managed by the bridge. */
public final class FieldOverseerSupport {
    private static final ResourceLocation ID = Locations.id("apprenticecodex:field_overseer");

    public static boolean managed(FieldOverseerStaffEntity entity) {
        return EffectResources.managed(entity, ID);
    }

    /** Refills the staff's missing mana, at most 20 per call, from its resource
     *  account and returns the amount transferred. */
    public static int transfer(FieldOverseerStaffEntity entity) {
        ResourceAccount account = EffectResources.account(entity);
        if (account == null) return 0;
        // Plain delegating view of the account.
        ResourceAccount raw = new ResourceAccount() {
            @Override public Object reservationKey() { return account.reservationKey(); }
            @Override public boolean free() { return account.free(); }
            @Override public boolean canSpend(int amount) { return account.canSpend(amount); }
            @Override public void spend(int amount) { account.spend(amount); }
        };
        // The request is the missing mana, capped at 20. The 0.0001 stops float error from
        // flooring one short: a gap of 19.99999 becomes 20, not 19.
        int request = Math.min(
                20,
                (int) Math.floor(
                        entity.getMaxStaffMana() - entity.getCurrentMana() + 0.0001));
        ResourceCharge unit = new ResourceCharge(raw, 1);
        // The request can be negative when current mana exceeds the maximum, so it is clamped to
        // zero first.
        int amount = unit.affordableCount(Math.max(0, request));
        // Charges exactly the affordable amount. Returns 0 when nothing is affordable or the
        // charge does not trigger.
        return amount > 0 && new ResourceCharge(raw, amount).trigger(() -> true)
                ? amount : 0;
    }

    private FieldOverseerSupport() {
    }
}
