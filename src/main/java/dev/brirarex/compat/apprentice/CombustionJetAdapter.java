/*
 * Fires the CombustionJet wave from an execution anchor chosen for the hit, in place of the
 * spell's own launch. The wave's spawn state is set through one mixin accessor, while damage and
 * burn time come from the spell through another, each at the cast level and caster. Burn time is
 * scaled by the resolution's duration multiplier and turned into ticks, and travel is capped at 10
 * blocks. The spawn goes through EffectResources, which reports whether the wave was inserted.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeFireJetAccess;
import dev.brirarex.mixin.ApprenticeFireWaveAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.combustionjet.CombustionJetWaveEntity;

import net.minecraft.world.phys.HitResult;

public final class CombustionJetAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, target);
        if (anchor == null) return false;
        var pose = anchor.sample();
        var wave = new CombustionJetWaveEntity(EntityRegistry.COMBUSTION_JET_WAVE.get(), ctx.world(), ctx.damageOwner());
        wave.setPos(pose.origin());
        ((ApprenticeFireWaveAccess) wave).briraRex$spawn(pose.direction());
        ApprenticeFireJetAccess spell = (ApprenticeFireJetAccess) ctx.spell();
        wave.setDamage(spell.briraRex$damage(ctx.level(), ctx.caster()));
        wave.setBurnDuration(EffectResources.ticks(spell.briraRex$burn(ctx.level()) * ctx.duration()));
        wave.setMaxTravelDistance(10.0F);
        wave.shoot(pose.direction());
        return EffectResources.spawnOnce(ctx, wave, 40);
    }
}
