/*
 * Runs Treasure Divination as a channelled self-cast that only starts when a server-side player
 * targets themselves. Each tick applies the spell's mobility effect to the player, and every
 * twentieth tick runs the native server cast tick inside a TreasureScanScope whose cancelled flag
 * can end the session. Aim is taken live from the player's eyes and view direction, and the player
 * holds a channel claim for the whole cast.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeTreasureAccess;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class TreasureDivinationAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        // Anything but a player hitting themselves, including a hit on another entity or on a
        // block, is rejected.
        if (!(raw.caster() instanceof ServerPlayer player)
            || !(hit instanceof EntityHitResult selected) || selected.getEntity() != player) {
            return false;
        }
        var ctx = raw.withTarget(hit);
        var duration = EffectResources.ticks(
            ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        var plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
            ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        return CastSessions.start(new CastSession(ctx.world(), ctx.context(), plan,
            () -> new CastAim(player.getEyePosition(), player.getViewVector(1.0F),
                player.getUUID()), new CastExecution() {
                    int age;

                    @Override
                    public List<ExecutionClaim> claims(CastSession session) {
                        return List.of(ExecutionClaim.channel(player));
                    }

                    @Override
                    public boolean start(CastSession session) {
                        ctx.spell().getCastStartSound().ifPresent(sound -> ctx.world().playSound(
                            null, player.blockPosition(), sound,
                            SoundSource.PLAYERS, 0.7F, 1.0F));
                        return true;
                    }

                    @Override
                    public boolean tick(CastSession session) {
                        // The cast ends when the session is no longer permitted or the player
                        // dies, is removed or changes level.
                        if (!session.permitted() || !player.isAlive() || player.isRemoved()
                            || player.level() != ctx.world()) return true;
                        if (age > 0 && age % 10 == 0 && !session.activate(() -> true)) return true;
                        age++;
                        ((ApprenticeTreasureAccess) ctx.spell()).briraRex$mobility(player);
                        // Age is incremented before this check, so the scan runs on the ticks
                        // where age reaches 20, 40, 60; ages 1 to 19 only apply mobility.
                        if (age % 20 != 0) return false;
                        try (var scope = new TreasureScanScope()) {
                            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), player, null);
                            // The scope's cancelled flag becomes the tick result, so a
                            // cancellation during the native tick finishes the cast.
                            return scope.cancelled;
                        }
                    }

                    @Override
                    public void close(CastSession session, CastSession.EndReason reason) {}
                }, ignored -> {}).billing(TriggerMana.of(ctx.context()), true));
    }
}
