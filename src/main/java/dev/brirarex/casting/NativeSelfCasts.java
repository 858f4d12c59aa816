/*
 * Tracks a native Iron's Spells self-cast on the server from its start to its completion. start
 * claims an ACTIVE lease and publishes it in STARTING while the spell initiates. around and effect
 * look the lease up to wrap effect code in its school weights and cast context, and to charge mana
 * per effect. A failed charge marks the lease, which ends the cast early. tick later expires
 * channelled leases and prunes remembered recasts. All state is static: the maps are keyed by
 * player reference, and the two thread-locals hold the lease for the current call chain.
 */
package dev.brirarex.casting;

import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.platform.Casters;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Server-side lifecycle for native ISS self-casts. A lease is active from a
 * successful start until the cast completes; firing slots nest same-spell
 * effects inside that lifecycle.
 */
public final class NativeSelfCasts {
    /**
     * Leases keyed by player object identity; a player holds at most one, since start refuses a
     * player already present.
     */
    private static final Map<ServerPlayer, Lease> ACTIVE = new IdentityHashMap<>();
    /**
     * Spell ids per player whose recasts were left open by a leased cast; tick prunes ids once
     * Iron's no longer reports them.
     */
    private static final Map<ServerPlayer, Set<String>> RECASTS = new IdentityHashMap<>();
    /**
     * Lease being started on this thread, saved and restored by start so nested starts unwind
     * correctly.
     */
    private static final ThreadLocal<Lease> STARTING = new ThreadLocal<>();
    private static final ThreadLocal<Lease> FIRING = new ThreadLocal<>();

    private NativeSelfCasts() {}

    public static final class Lease {
        public final Resolution resolution;
        public final ServerPlayer player;
        /**
         * School weights captured when the lease is created, then reapplied around every effect
         * fired under it.
         */
        public final SchoolWeights schools = SchoolDamage.current();
        /**
         * Set when a mana charge in effect fails; start and tick read it to complete or cancel the
         * cast as failed.
         */
        public boolean failed;

        Lease(Resolution resolution, ServerPlayer player) {
            this.resolution = resolution;
            this.player = player;
        }
    }

    /**
     * Prefers the innermost frame: the firing lease, then the starting lease, then the player's
     * ACTIVE lease. Each must match both the entity reference and the spell instance, otherwise
     * null.
     */
    public static Lease lease(AbstractSpell spell, LivingEntity entity) {
        var firing = FIRING.get();
        if (firing != null && firing.player == entity && firing.resolution.spell() == spell) return firing;
        var starting = STARTING.get();
        if (starting != null && starting.player == entity && starting.resolution.spell() == spell) return starting;
        var lease = ACTIVE.get(entity);
        return lease != null && lease.resolution.spell() == spell ? lease : null;
    }

    public static boolean starting(AbstractSpell spell, LivingEntity entity) {
        var lease = STARTING.get();
        return lease != null && lease.player == entity && lease.resolution.spell() == spell;
    }

    /**
     * Unlike starting, matches on the spell alone, whatever entity is involved.
     */
    public static boolean isStarting(AbstractSpell spell) {
        var lease = STARTING.get();
        return lease != null && lease.resolution.spell() == spell;
    }

    /**
     * Compares spell ids by equals rather than instance, so an event for the same spell id counts
     * as owned.
     */
    public static boolean ownsEvent(SpellOnCastEvent event) {
        var frame = FIRING.get();
        if (frame == null) frame = STARTING.get();
        return frame != null && frame.player == event.getEntity()
                && frame.resolution.spell().getSpellId().equals(event.getSpellId());
    }

    /**
     * Returns false without side effects when the caster is not a real ServerPlayer, is already
     * casting, or already holds a lease.
     */
    public static boolean start(Resolution resolution) {
        if (!(resolution.caster() instanceof ServerPlayer player) || Casters.isFake(player)) return false;
        var data = MagicData.getPlayerMagicData(player);
        if (data.isCasting() || ACTIVE.containsKey(player)) return false;
        // A pending ISS recast skips the ARS mana affordability check.
        boolean recast = data.getPlayerRecasts().hasRecastForSpell(resolution.spell().getSpellId());
        // affordableCount(1) of zero means even a single charge cannot be paid.
        if (!recast && TriggerMana.of(resolution.context())
                .charge(resolution.definition().spellId(), resolution.level()).affordableCount(1) == 0) {
            return false;
        }
        var lease = new Lease(resolution, player);
        var previous = STARTING.get();
        STARTING.set(lease);
        // The lease is registered before initiation so hooks fired inside attemptInitiateCast and
        // castSpell can find it.
        ACTIVE.put(player, lease);
        boolean started = false;
        try {
            // Uses the ARS caster tool when an ARS context exists; an empty tool falls back to the
            // main hand.
            var tool = resolution.context().ars() != null
                    ? resolution.context().ars().getCasterTool() : player.getMainHandItem();
            if (tool.isEmpty()) tool = player.getMainHandItem();
            // Reports the offhand only when the tool equals a non-empty offhand stack.
            var slot = ItemStack.matches(tool, player.getOffhandItem()) && !player.getOffhandItem().isEmpty()
                    ? "offhand" : "mainhand";
            started = resolution.spell().attemptInitiateCast(tool, resolution.level(), resolution.world(), player,
                    CastSource.NONE, true, slot);
            if (!started) {
                return false;
            }
            // Continuous spells pass false as castSpell's last argument, while every other cast
            // type passes true.
            boolean channel = resolution.spell().getCastType() == CastType.CONTINUOUS;
            resolution.spell().castSpell(resolution.world(), resolution.level(), player, CastSource.NONE, !channel);
            // A healthy channel keeps its lease in ACTIVE; tick removes it once Iron's stops
            // casting this spell. Every other path completes at once and drops the lease.
            if (channel && !lease.failed) {
                data.handleCastDuration();
            } else {
                try {
                    resolution.spell().onServerCastComplete(resolution.world(), resolution.level(), player, data, lease.failed);
                } finally {
                    ACTIVE.remove(player);
                }
            }
            return !lease.failed;
        } catch (RuntimeException | Error failure) {
            // Complete the underlying cast as cancelled before unwinding.
            try {
                // Completes the cast only if Iron's still reports this spell as casting. A failure
                // inside cleanup is attached to the original error as suppressed.
                if (data.isCasting() && data.getCastingSpellId().equals(resolution.spell().getSpellId())) {
                    resolution.spell().onServerCastComplete(resolution.world(), resolution.level(), player, data, true);
                }
            } catch (RuntimeException | Error cleanup) {
                failure.addSuppressed(cleanup);
            } finally {
                ACTIVE.remove(player);
            }
            throw failure;
        } finally {
            // Covers the early return after a refused initiation, which would otherwise leave a
            // stale ACTIVE entry.
            if (!started) ACTIVE.remove(player);
            if (previous == null) STARTING.remove(); else STARTING.set(previous);
        }
    }

    /**
     * Without a matching lease the action runs unwrapped. Otherwise FIRING points at the lease for
     * the whole action, so lease lookups made inside it resolve to this cast.
     */
    public static void around(AbstractSpell spell, ServerPlayer player, Runnable action) {
        var lease = lease(spell, player);
        if (lease == null) { action.run(); return; }
        var previous = FIRING.get();
        FIRING.set(lease);
        try {
            SchoolDamage.during(lease.schools, () -> CastContexts.scoped(lease.resolution.context(), () -> { action.run(); return null; }));
            // Remember recasts left open by this cast so their cooldowns stay managed.
            if (MagicData.getPlayerMagicData(player).getPlayerRecasts().hasRecastForSpell(spell.getSpellId())) {
                RECASTS.computeIfAbsent(player, p -> new HashSet<>()).add(spell.getSpellId());
            }
        } finally {
            if (previous == null) FIRING.remove(); else FIRING.set(previous);
        }
    }

    /**
     * Example: with a pending recast the charge is 0. Otherwise an event cost of 20 reserves 20,
     * and a negative cost is clamped to 0. If trigger reports false, the lease is marked failed.
     */
    public static void effect(AbstractSpell spell, LivingEntity caster, SpellOnCastEvent event, Runnable action) {
        var lease = lease(spell, caster);
        if (lease == null) { action.run(); return; }
        boolean prepaid = MagicData.getPlayerMagicData(caster).getPlayerRecasts().hasRecastForSpell(spell.getSpellId());
        var reservation = new ResourceCharge(TriggerMana.of(lease.resolution.context()).account(),
                prepaid ? 0 : Math.max(0, event.getManaCost()));
        if (!reservation.trigger(() -> { action.run(); return true; })) {
            lease.failed = true;
        }
    }

    public static boolean failed(AbstractSpell spell, LivingEntity caster) {
        var lease = lease(spell, caster);
        return lease != null && lease.failed;
    }

    /**
     * Drops finished recasts and expires leases whose Iron's cast has ended,
     * cancelling casts that failed or are no longer valid.
     */
    public static void tick() {
        // Prunes each player's ids first, then drops the whole entry for players who left, died,
        // or have nothing left.
        RECASTS.entrySet().removeIf(entry -> {
            var player = entry.getKey();
            entry.getValue().removeIf(id ->
                    !MagicData.getPlayerMagicData(player).getPlayerRecasts().hasRecastForSpell(id));
            return player.hasDisconnected() || !player.isAlive() || entry.getValue().isEmpty();
        });
        // Iterates a copy because entries are removed during the loop.
        for (var entry : new ArrayList<>(ACTIVE.entrySet())) {
            var player = entry.getKey();
            var lease = entry.getValue();
            var data = MagicData.getPlayerMagicData(player);
            if (data.isCasting() && data.getCastingSpellId().equals(lease.resolution.spell().getSpellId())) {
                if (lease.failed || !player.isAlive() || player.hasDisconnected()
                        || player.level() != lease.resolution.world()
                        || !lease.resolution.spell().isEnabled()
                        || !SpellLevelConfig.nativeSelfEnabled()) {
                    try { Utils.serverSideCancelCast(player); }
                    finally { ACTIVE.remove(player); }
                }
                continue;
            }
            // Iron's no longer casts this spell, so the lease has ended and is dropped without
            // cancelling.
            ACTIVE.remove(player);
        }
    }

    /**
     * True while a lease exists or while a recast from a leased cast is still remembered.
     */
    public static boolean managedCooldown(AbstractSpell spell, ServerPlayer player) {
        return lease(spell, player) != null || RECASTS.getOrDefault(player, Set.of()).contains(spell.getSpellId());
    }

    /**
     * The thread-locals are cleared only for the calling thread.
     */
    public static void stop() {
        ACTIVE.clear(); RECASTS.clear(); STARTING.remove(); FIRING.remove();
    }
}
