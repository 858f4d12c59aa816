/*
 * Starts Long Stride Mobility as a cast session on the player chosen by the beneficial anchor. The
 * cast is refused when there is no player anchor, when that player already has a running session,
 * or when the player already has the effect. The session's execution registers the player and runs
 * pre-cast, a first cast tick and the start sound. Each later tick advances the cast duration
 * until the session ends, and close unregisters the player and completes the spell. Mana is billed
 * through the selected context's TriggerMana.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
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
import dev.brirarex.platform.Effects;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import jp.aquafactory.apprenticecodex.registry.EffectRegistry;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.HitResult;

/**
 * Wraps Long Stride Mobility: the effect is accepted only once per player,
 * and the complete pre/cast/tick/completion lifecycle runs inside a
 * cancellable cast session.
 */
public final class LongStrideAdapter implements LocationSpellAdapter {
    /**
     * Identity set of players whose session has started; an entry is removed only in close, which
     * gives one running session per player object.
     */
    private static final Set<ServerPlayer> ACTIVE = Collections.newSetFromMap(new IdentityHashMap<>());

    @Override
    public boolean applyAt(Resolution context, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(context, hit);
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player)
                || ACTIVE.contains(player) || Effects.has(player,
                EffectRegistry.LONG_STRIDE_MOBILITY)) return false;
        Resolution selected = context.withTarget(hit).withExecutor(player);
        // The session length is the effective cast time multiplied by the context duration,
        // converted by EffectResources.ticks.
        int ticks = EffectResources.ticks(context.spell().getEffectiveCastTime(
                context.level(), context.caster()) * context.duration());
        CastPlan plan = new CastPlan(context.definition().glyphId(),
                context.definition().spellId(), context.level(),
                (float) context.power(), new CastModifiers(0, 1.0), ticks);
        CastExecution execution = new CastExecution() {
            final MagicData data = new MagicData();
            int age;
            boolean registered;
            @Override public List<ExecutionClaim> claims(CastSession s) {
                return List.of(ExecutionClaim.channel(player));
            }
            @Override public boolean start(CastSession s) {
                // add fails if another session registered the player after the check in applyAt,
                // so that start is refused.
                if (!anchor.valid(context.world(), s.context())
                        || !ACTIVE.add(player)) return false;
                // Marks that close has an entry and a cast to undo.
                registered = true;
                data.getSyncedData();
                data.initiateCast(context.spell(), context.level(), ticks,
                        CastSource.NONE, "");
                context.spell().onServerPreCast(context.world(), context.level(),
                        player, data);
                context.spell().onServerCastTick(context.world(), context.level(),
                        player, data);
                context.spell().getCastStartSound().ifPresent(sound ->
                        context.world().playSound(null, player.blockPosition(),
                                sound, SoundSource.PLAYERS, 0.7F, 1.0F));
                return true;
            }
            @Override public boolean tick(CastSession s) {
                // Returning true ends the session: either the anchor became invalid or the session
                // no longer permits the cast.
                if (!anchor.valid(context.world(), s.context())
                        || !s.permitted()) return true;
                age++;
                // Every tenth tick, such as age 10 or 20, the session must re-activate, and a
                // refusal ends the channel.
                if (age % 10 == 0 && !s.activate(() -> true)) return true;
                data.handleCastDuration();
                context.spell().onServerCastTick(context.world(), context.level(),
                        player, data);
                return false;
            }
            @Override public void close(CastSession s, CastSession.EndReason reason) {
                // A start that never registered skips cleanup, so it cannot remove another
                // session's ACTIVE entry.
                if (!registered) return;
                ACTIVE.remove(player);
                // The last argument is true for every end reason except COMPLETED and EXPIRED.
                context.spell().onServerCastComplete(context.world(), context.level(),
                        player, data, reason != CastSession.EndReason.COMPLETED
                                && reason != CastSession.EndReason.EXPIRED);
                data.resetAdditionalCastData();
                data.resetCastingState();
            }
        };
        // The aim supplier builds a fresh pose from the player's current eyes and the anchor's
        // sampled direction.
        return CastSessions.start(new CastSession(context.world(), selected.context(), plan,
                () -> new CastAim(player.getEyePosition(), anchor.sample().direction(),
                        player.getUUID()), execution, s -> {})
                .billing(TriggerMana.of(selected.context()), true));
    }
}
