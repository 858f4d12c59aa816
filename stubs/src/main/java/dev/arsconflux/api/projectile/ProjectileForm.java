// Replaces the dev.arsconflux.api library's ProjectileForm (a working stand-in): a spell part that takes over an Ars projectile carrier.
package dev.arsconflux.api.projectile;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

public interface ProjectileForm {
    /** Takes over the carrier launched by a cast method with that profile; true when it was claimed. */
    boolean replace(EntityProjectileSpell carrier, CarrierProfile profile);
}
