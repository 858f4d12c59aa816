/*
 * Drives one channel spell through its native hooks for the length of a cast session. prepare runs
 * before the session exists, and start fires the pre-cast hook and the first cast tick. tick
 * advances the cast on each call and re-activates the session every 10 ticks. close completes the
 * spell and resets its MagicData. Each native hook runs inside scoped, which exposes this object
 * as the current channel frame and applies spell power and damage with the school weights captured
 * at construction. A static identity set keeps one actor from running two idol channels at once.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight.CraftsmansDelight;
import jp.aquafactory.apprenticecodex.item.curios.undyingemblem.UndyingEmblemRuntime;
import jp.aquafactory.apprenticecodex.spell.lockonray.LockOnRayCastData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Owns one Apprentice Codex channel spell instance for a CastSession. */
public final class HolyChannelExecution implements CastExecution, ApprenticeChannelScope.Frame {
    /**
     * This identity set is shared by every instance and holds the actors that have a running idol
     * channel. start adds the actor, close removes it, and prepare refuses an actor that is
     * already present.
     */
    private static final Set<LivingEntity> IDOL_ACTORS =
            Collections.newSetFromMap(new IdentityHashMap<>());

    private boolean idol() { return kind == HolyChannelAdapter.Kind.IDOL; }

    /**
     * An idol needs a server player who has the undying emblem equipped and on cooldown. This is
     * rechecked at prepare, at start, on every tick and on every idol recast.
     */
    private boolean idolReady() {
        return actor() instanceof ServerPlayer player
                && UndyingEmblemRuntime.isEquipped(player)
                && UndyingEmblemRuntime.isOnCooldown(player);
    }

    private final Resolution ctx;
    private final ExecutionAnchor anchor;
    private final HolyChannelAdapter.Kind kind;
    private final Entity target;
    private final MagicData data = new MagicData();
    /**
     * The school weights are captured once, when the object is built, and reused by every scoped
     * call.
     */
    private final SchoolWeights schools = SchoolDamage.current();
    private final int duration;
    /**
     * idolRegistered records whether this instance owns an IDOL_ACTORS entry, so close removes
     * only what start added. started gates the completion hook, and movement mirrors whether a
     * restriction has been begun.
     */
    private boolean idolRegistered;
    private int age;
    private boolean stopped;
    private boolean started;
    private boolean movement;
    /**
     * The pool stays UNSUPPORTED unless prepare resolves one for the charge kind.
     */
    private ManaChargePools.Kind pool = ManaChargePools.Kind.UNSUPPORTED;

    public HolyChannelExecution(Resolution ctx, ExecutionAnchor anchor,
                                HolyChannelAdapter.Kind kind, Entity target, int duration) {
        this.ctx = ctx; this.anchor = anchor; this.kind = kind; this.target = target; this.duration = duration;
    }

    @Override public Resolution resolution() { return ctx; }
    @Override public MagicData data() { return data; }
    @Override public LivingEntity actor() { return anchor.entity() == null ? ctx.caster() : anchor.entity(); }
    @Override public Vec3 direction() { return anchor.sample().direction(); }
    @Override public Vec3 eyes() {
        ExecutionAnchor.Pose pose = anchor.sample();
        // A position-anchored channel reports eyes 0.4 above the origin and half a block behind it
        // along the direction. An entity anchor uses the origin unchanged.
        return atPosition() ? pose.origin().add(0, 0.4, 0).subtract(pose.direction().scale(0.5)) : pose.origin();
    }
    @Override public int elapsed() { return age; }
    @Override public boolean repair() { return kind == HolyChannelAdapter.Kind.MENDING; }
    @Override public boolean charge() { return kind == HolyChannelAdapter.Kind.CHARGE; }
    @Override public boolean ray() { return kind == HolyChannelAdapter.Kind.RAY; }
    @Override public boolean atPosition() { return anchor.entity() == null; }
    @Override public void cancel() { stopped = true; }
    @Override public ManaChargePools.Kind restorePool() { return pool; }

    /** Checks whether the channel may begin and primes the cast data. */
    public boolean prepare() {
        if (idol()) {
            if (!idolReady() || IDOL_ACTORS.contains(actor())) return false;
            MagicData active = MagicData.getPlayerMagicData(actor());
            // An idol is refused when the actor's own MagicData is already casting this same spell
            // id.
            if (active.isCasting() && ctx.spell().getSpellId().equals(active.getCastingSpellId())) {
                return false;
            }
        }
        data.getSyncedData();
        // The private MagicData enters a casting state for this spell, level and session duration
        // before any kind-specific check runs.
        data.initiateCast(ctx.spell(), ctx.level(), duration, CastSource.NONE, "");
        // The charge kind succeeds only with a supported pool, and the ray kind stores its target
        // as lock-on data. Both skip the spell's own pre-cast conditions, which apply to the
        // remaining kinds inside the scope.
        if (charge()) {
            pool = ManaChargePools.kind(ctx, actor());
            return pool != ManaChargePools.Kind.UNSUPPORTED;
        }
        if (ray()) { data.setAdditionalCastData(new LockOnRayCastData(target)); return true; }
        return scoped(() -> ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), actor(), data));
    }

    /**
     * The layers nest with the channel frame outermost, then spell power, then native damage, then
     * paidChildren with 60 around the action. The action's boolean is what scoped returns.
     */
    private boolean scoped(BooleanSupplier action) {
        return ApprenticeChannelScope.call(this, () ->
                SpellPower.during(ctx.context(), schools,
                        () -> NativeSpellDamage.during(ctx.context(), schools,
                                () -> EffectResources.paidChildren(ctx, 60, action))));
    }

    @Override public List<ExecutionClaim> claims(CastSession s) {
        // Entity anchors claim their actor as a channel; position anchors claim nothing.
        return anchor.entity() == null ? List.of() : List.of(ExecutionClaim.channel(anchor.entity()));
    }

    @Override public boolean start(CastSession s) {
        if (!anchor.valid(ctx.world(), s.context())) return false;
        if (idol()) {
            // add returns false when the actor is already registered, which catches another idol
            // channel that began between prepare and start.
            if (!idolReady() || !IDOL_ACTORS.add(actor())) return false;
            idolRegistered = true;
        }
        started = true;
        scoped(() -> {
            ctx.spell().onServerPreCast(ctx.world(), ctx.level(), actor(), data);
            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), actor(), data);
            if (idol()) ctx.spell().onCast(ctx.world(), ctx.level(), actor(), CastSource.NONE, data);
            return true;
        });
        // A hook may call cancel during the opening calls, and start then reports failure. Because
        // started is already true, a later close still runs the completion hook.
        if (stopped) return false;
        updateMovement(s);
        return true;
    }

    @Override public boolean tick(CastSession s) {
        // Returning true ends the channel. Cancellation, a lost anchor, a denied session, a lapsed
        // idol requirement or an invalid target each stop it before age advances.
        if (stopped || !anchor.valid(ctx.world(), s.context()) || !s.permitted()) return true;
        if (idol() && !idolReady()) return true;
        if (target != null && (!target.isAlive() || target.isRemoved()
                || target.level() != ctx.world()
                || !ctx.world().hasChunkAt(target.blockPosition())
                || Allies.areAllies(ctx.caster(), target))) {
            return true;
        }
        age++;
        data.handleCastDuration();
        // Ages 10, 20, 30 and so on re-activate the session, and idols recast onCast inside that
        // activation. A refused activation ends the channel; the ages in between only run the cast
        // tick.
        if (age % 10 == 0) {
            if (!s.activate(() -> idol() ? scoped(() -> {
                if (!idolReady()) return false;
                ctx.spell().onCast(ctx.world(), ctx.level(), actor(), CastSource.NONE, data);
                return true;
            }) : true)) return true;
            updateMovement(s);
        }
        scoped(() -> {
            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), actor(), data);
            return true;
        });
        // Returning stopped lets a cancel raised by this tick's hook end the channel on the same
        // tick.
        return stopped;
    }

    private void updateMovement(CastSession s) {
        // Entity-anchored channels slow the actor, except a mending channel whose actor has
        // CraftsmansDelight equipped. begin or end is called only when this state changes.
        boolean slow = anchor.entity() != null
                && (!repair() || !CraftsmansDelight.isEquippedBy(actor()));
        if (slow == movement) return;
        movement = slow;
        if (slow) MovementRestrictions.begin(anchor.entity(), s.id(), s.remainingTicks());
        else MovementRestrictions.end(anchor.entity(), s.id());
    }

    @Override public void close(CastSession s, CastSession.EndReason reason) {
        // The restriction is ended here whatever movement last recorded.
        MovementRestrictions.end(anchor.entity(), s.id());
        if (idolRegistered) {
            IDOL_ACTORS.remove(actor());
            idolRegistered = false;
        }
        if (started) {
            scoped(() -> {
                // The flag passed to onServerCastComplete is true for every end reason except
                // COMPLETED and EXPIRED.
                ctx.spell().onServerCastComplete(ctx.world(), ctx.level(), actor(), data,
                        reason != CastSession.EndReason.COMPLETED
                                && reason != CastSession.EndReason.EXPIRED);
                return true;
            });
        }
        data.resetAdditionalCastData();
        data.resetCastingState();
    }
}
