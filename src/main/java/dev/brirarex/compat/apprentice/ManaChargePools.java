/*
 * Decides which mana system pays for a recipient by inspecting the reservation key on that
 * recipient's resource account.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.resource.ArsManaPools;
import dev.arsconflux.api.resource.ResourceAccount;
import dev.arsconflux.api.resource.ResourcePoolKey;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.TriggerMana;

import net.minecraft.world.entity.LivingEntity;

/** Classifies the recipient's mana pool by its reservation key. */
public final class ManaChargePools {
    public enum Kind {
        ARS, IRON, UNSUPPORTED
    }

    public static Kind kind(Resolution ctx, LivingEntity recipient) {
        // The caster's account comes from the trigger context; any other recipient gets one built
        // without a context.
        ResourceAccount account = recipient == ctx.caster()
                ? TriggerMana.of(ctx.context()).account()
                : TriggerMana.of(null, recipient).account();
        // The key must be a ResourcePoolKey whose owner is this exact recipient (reference check);
        // anything else is UNSUPPORTED.
        if (!(account.reservationKey() instanceof ResourcePoolKey key) || key.owner() != recipient) {
            return Kind.UNSUPPORTED;
        }
        if (key.kind().equals("ars_nouveau:mana")) {
            // An Ars key counts only when ArsManaPools finds a pool for the recipient.
            return ArsManaPools.of(recipient) == null ? Kind.UNSUPPORTED : Kind.ARS;
        }
        if (key.kind().equals("irons_spellbooks:mana")) return Kind.IRON;
        return Kind.UNSUPPORTED;
    }

    private ManaChargePools() {
    }
}
