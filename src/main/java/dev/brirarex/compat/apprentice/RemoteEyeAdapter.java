/*
 * Turns on remote eye for the player chosen by the beneficial anchor, stores it in that player's
 * codex spell data and sends it to their client. The player must not be riding, must have spell
 * data and must pass pre-cast conditions. The state records an end game time, the duration, and
 * the player's position and rotation at cast time as its anchor.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeRemoteEyeAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.capability.Capabilities;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellData;
import jp.aquafactory.apprenticecodex.capability.codexspelldata.CodexSpellStateTypeRegister;
import jp.aquafactory.apprenticecodex.spell.remoteeye.RemoteEyeSync;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/** Starts the native Remote Eye player state and syncs it to the client. */
public final class RemoteEyeAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player)
                || player.isPassenger()) {
            return false;
        }
        // Players without the spell data capability fail here, before any state is written.
        CodexSpellData data = Capabilities.getSpellDataOrNull(player);
        if (data == null || !ctx.spell().checkPreCastConditions(ctx.world(),
                ctx.level(), player, new MagicData())) {
            return false;
        }

        // The base duration is read for the caster, not the anchored player, then scaled by the
        // duration multiplier; a base of 100 with a multiplier of 1.5 passes 150 to ticks.
        int ticks = EffectResources.ticks(
                ((ApprenticeRemoteEyeAccess) ctx.spell())
                        .briraRex$duration(ctx.level(), ctx.caster())
                        * ctx.duration());
        data.edit(CodexSpellStateTypeRegister.REMOTE_EYE_STATE, state -> {
            // The end time is absolute. At game time 1000 with 150 ticks, the state ends at 1150.
            state.activeUntilGameTime = ctx.world().getGameTime() + ticks;
            state.activeDurationTicks = ticks;
            state.anchorX = player.getX();
            state.anchorY = player.getY();
            state.anchorZ = player.getZ();
            state.anchorYaw = player.getYRot();
            state.anchorPitch = player.getXRot();
        });
        // Syncing runs after the edit, so the client receives the state with the new anchor and
        // timing.
        RemoteEyeSync.syncToClient(player,
                data.get(CodexSpellStateTypeRegister.REMOTE_EYE_STATE));
        return true;
    }
}
