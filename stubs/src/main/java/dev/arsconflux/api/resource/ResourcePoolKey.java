// Replaces the dev.arsconflux.api library's ResourcePoolKey (a working stand-in): which pool of which entity pays.
package dev.arsconflux.api.resource;

import net.minecraft.world.entity.LivingEntity;

/** {@code kind} is "ars_nouveau:mana" (Ars pool) or "irons_spellbooks:mana" (Iron's pool). */
public record ResourcePoolKey(LivingEntity owner, String kind) {
}
