/*
 * Summons a gaze staff for the player that the beneficial anchor resolves to, and refuses when
 * that player already owns a staff that has not been removed. It scans every entity in the level
 * for such a staff, then builds cast data from the spell's accessor values. The native manager
 * initializes the staff, which is then moved to its standby position and spawned through
 * EffectResources for the scaled duration.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeServantAccess;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGaze;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeManager;
import jp.aquafactory.apprenticecodex.spell.servantgaze.ServantGazeStaffEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/// Calls Apprentice Codex's native manager to set up the staff, allowing only
/// one live staff per player.
public final class ServantGazeAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // Only a server player can hold the staff, so a missing or non-player anchor fails.
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer actor)) return false;
        // This is a linear scan over every entity the world returns, and owners are compared by
        // identity.
        for (Entity entity : ctx.world().getAllEntities())
            if (entity instanceof ServantGazeStaffEntity staff
                    && !staff.isRemoved() && staff.getOwner() == actor) return false;
        ServantGaze spell = (ServantGaze) ctx.spell();
        ApprenticeServantAccess access = (ApprenticeServantAccess) spell;
        // The native duration is multiplied by the resolution's duration factor before
        // EffectResources.ticks converts it.
        int duration = EffectResources.ticks(spell.getDuration() * ctx.duration());
        ServantGazeStaffEntity staff = new ServantGazeStaffEntity(
                EntityRegistry.SERVANT_GAZE_STAFF.get(), ctx.world(), actor);
        ServantGazeManager.initialize(actor, staff, duration,
                new ServantGaze.ServantGazeCastData(ctx.level(),
                        access.briraRex$damage(ctx.level(), ctx.caster()),
                        access.briraRex$radius(),
                        spell.getConsumeManaPerAttack(ctx.level())));
        // The position is set before spawnOnce, so the staff enters the world at its standby
        // position.
        staff.setPos(staff.getStandbyPosition());
        // The staff is spawned under a resolution whose executor is the owning player.
        return EffectResources.spawnOnce(ctx.withExecutor(actor), staff, duration);
    }
}
