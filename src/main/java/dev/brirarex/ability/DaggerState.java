/*
 * Accessor view for two per-dagger fields: the session DaggerFlight runs and the carrier driving
 * its trajectory. Null clears either.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;

import dev.arsconflux.api.execution.ExecutionSession;

import io.redspace.ironsspellbooks.entity.spells.fiery_dagger.FieryDaggerEntity;

public interface DaggerState {
    ExecutionSession<FieryDaggerEntity> briraRex$abilitySession();

    void briraRex$abilitySession(ExecutionSession<FieryDaggerEntity> session);

    EntityProjectileSpell briraRex$trajectory();

    void briraRex$trajectory(EntityProjectileSpell trajectory);
}
