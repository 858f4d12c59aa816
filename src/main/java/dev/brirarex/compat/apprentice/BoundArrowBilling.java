/*
 * Charges mana for arrows forged by a managed Bound Bow. during opens a Shot for the current
 * thread only for a managed stack, and puts back the outer shot afterwards. pay charges the
 * configured cost and records whether it worked. maySpawn allows a spawn when no shot is open or
 * the open one is paid. canForge checks beforehand that one charge is affordable.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.platform.ApprenticeBoundItems;

import java.util.function.Supplier;

import jp.aquafactory.apprenticecodex.config.ApprenticeCodexServerConfig;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Spell-local bound-arrow billing. */
public final class BoundArrowBilling {
    public static final class Shot {
        final Player player;
        /**
         * Starts true, so spawning is allowed until a charge is tried and fails.
         */
        boolean paid = true;
        Shot(Player player) { this.player = player; }
    }

    private static final ThreadLocal<Shot> CURRENT = new ThreadLocal<>();

    public static Shot current() { return CURRENT.get(); }

    /** Only managed Bound Bow stacks open a billed shot. */
    public static <T> T during(ItemStack stack, Player player, Supplier<T> action) {
        Shot old = CURRENT.get();
        // An unmanaged stack sets null, which hides any outer shot so nested unmanaged use is
        // never billed.
        CURRENT.set(ApprenticeBoundItems.managed(stack) ? new Shot(player) : null);
        try { return action.get(); } finally {
            if (old == null) CURRENT.remove(); else CURRENT.set(old);
        }
    }

    private static int cost() {
        // Negative config values cost 0 and fractions round up; 2.5 costs 3.
        return (int) Math.ceil(Math.max(0.0F, ApprenticeCodexServerConfig.boundBowForgeArrowManaCost()));
    }

    /** True on the client, or when one forge charge is affordable. */
    public static boolean canForge(Player player) {
        return player.level().isClientSide
                || new ResourceCharge(TriggerMana.of(null, player).account(), cost()).affordableCount(1) > 0;
    }

    public static void pay(Player player) {
        Shot shot = CURRENT.get();
        // With no open shot nothing is charged.
        if (shot != null) shot.paid = TriggerMana.of(null, player).triggerAmount(cost(), () -> true);
    }

    public static boolean maySpawn() { return CURRENT.get() == null || CURRENT.get().paid; }

    private BoundArrowBilling() {}
}
