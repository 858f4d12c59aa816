/*
 * Grants DemicreatorWings to the anchor's player by spawning the core and wing entities directly
 * and then recording them in the player's spell state. It requires a server player who is not
 * riding anything, has spell data, has no active wings, and passes the spell's own pre-cast check.
 * Both entities share one lifetime, which is the spell's duration scaled by the resolution
 * multiplier and turned into ticks. The state is written only after both spawns succeed, and
 * flight is granted last.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeWingsAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWingsCoreEntity;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWingsManager;
import jp.aquafactory.apprenticecodex.spell.demicreatorwings.DemicreatorWingsWingEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

public final class DemicreatorWingsAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult target) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, target);
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player) || player.isPassenger()) return false;
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null || data.get(CodexSpellStateTypeRegister.DEMICREATOR_WINGS_STATE).active
                || !ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), player, new MagicData())) return false;
        ApprenticeWingsAccess mixin = (ApprenticeWingsAccess) ctx.spell();
        int duration = EffectResources.ticks(mixin.briraRex$duration(ctx.level(), ctx.caster()) * ctx.duration());
        DemicreatorWingsCoreEntity core = new DemicreatorWingsCoreEntity(EntityRegistry.DEMICREATOR_WINGS_CORE.get(),
                ctx.world(), player, mixin.briraRex$radius(ctx.level(), ctx.caster()), duration);
        // Both entities are placed at the player, not at the hit, and are spawned with the player
        // as executor.
        core.setPos(player.position());
        if (!EffectResources.spawnOnce(ctx.withExecutor(player), core, duration)) return false;
        DemicreatorWingsWingEntity wings = new DemicreatorWingsWingEntity(EntityRegistry.DEMICREATOR_WINGS_WING.get(), ctx.world(), player);
        wings.setPos(player.position());
        // If the wings fail to spawn, the core already spawned is discarded, so no half-built set
        // is left behind.
        if (!EffectResources.spawnOnce(ctx.withExecutor(player), wings, duration)) { core.discard(); return false; }
        // Entity IDs are stored rather than UUIDs; grantedFlight starts false, and only after that
        // is ensureFlightGranted called.
        data.edit(CodexSpellStateTypeRegister.DEMICREATOR_WINGS_STATE, state -> {
            state.active = true;
            state.coreEntityId = core.getId();
            state.wingEntityId = wings.getId();
            state.grantedFlight = false;
        });
        DemicreatorWingsManager.ensureFlightGranted(player);
        return true;
    }
}
