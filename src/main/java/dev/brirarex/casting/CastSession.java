package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.glyph.AbstractBridgeGlyph;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One running glyph cast, driven by a {@link CastExecution} and started through
 * {@link CastSessions#start}. The session lasts at most the plan's ticks and ends early when its
 * caster is gone or the execution reports it done; it closes its execution exactly once.
 */
public final class CastSession {
    /** Why a session ended. Executions treat anything but COMPLETED and EXPIRED as cancelled. */
    public enum EndReason {
        /** The execution reported it was done. */
        COMPLETED,
        /** The planned ticks ran out. */
        EXPIRED,
        /** Access or payment was refused, or the execution could not start. */
        DENIED,
        /** The caster died, left, or is in another level. */
        OWNER_GONE
    }

    private final UUID id = UUID.randomUUID();
    private final ServerLevel world;
    private final CastContext context;
    private final CastPlan plan;
    private final Supplier<CastAim> aim;
    private final CastExecution execution;
    private final ImpactContinuation continuation;
    private ResourceCharge charge;
    private boolean repeated;
    private int age;
    private boolean active = true;
    private boolean started;
    /** Set when an activation was refused for access or payment; a natural end then reads DENIED. */
    private boolean denied;

    public CastSession(ServerLevel world, CastContext context, CastPlan plan, Supplier<CastAim> aim,
            CastExecution execution, ImpactContinuation continuation) {
        this.world = world;
        this.context = context;
        this.plan = plan;
        this.aim = aim;
        this.execution = execution;
        this.continuation = continuation;
    }

    /**
     * The account that pays this session's activations. With {@code repeated}, every activation
     * charges what the glyph's first charge costs at the plan's level (its adapter's cost, else the
     * spell's); otherwise the first charge, paid by whoever started the cast, covers the whole
     * session.
     */
    public CastSession billing(TriggerMana mana, boolean repeated) {
        if (mana != null && GlyphRegistry.getSpellPart(plan.glyphId()) instanceof AbstractBridgeGlyph glyph) {
            return charging(new ResourceCharge(mana.account(), glyph.definition().adapter().manaCost(
                    SpellRegistry.getSpell(plan.spellId()), plan.spellLevel(), mana.caster())), repeated);
        }
        return charging(mana == null ? null : mana.charge(plan.spellId(), plan.spellLevel()), repeated);
    }

    /** As {@link #billing}, with the price of each repeated activation given directly. */
    public CastSession charging(ResourceCharge charge, boolean repeated) {
        this.charge = charge;
        this.repeated = repeated;
        return this;
    }

    /**
     * Runs an action on behalf of this cast, inside its context. Returns false without running it
     * when the session has ended, access is refused or a repeated charge cannot be paid;
     * otherwise returns the action's result. Callers decide how a refusal ends the session.
     */
    public boolean activate(BooleanSupplier action) {
        if (!active) return false;
        if (!permitted()) {
            denied = true;
            return false;
        }
        if (charge == null || !repeated) return scoped(action);
        boolean[] ran = {false};
        boolean result = charge.trigger(() -> {
            ran[0] = true;
            return scoped(action);
        });
        // The action did not run, so the charge itself was refused.
        if (!ran[0]) denied = true;
        return result;
    }

    /**
     * Goes on with the cast at an impact: the continuation runs inside this session's context,
     * turned to the execution's incoming direction when it has one. Ignored once the session ended.
     */
    public void impact(HitResult hit) {
        if (!active || hit == null) return;
        Vec3 direction = execution.incomingDirection();
        CastContext frame = direction != null && direction.lengthSqr() > 1.0E-8
                ? context.withIncomingDirection(direction.normalize()) : context;
        CastContexts.scoped(frame, () -> {
            continuation.resolve(hit);
            return true;
        });
    }

    /**
     * Ends the session. Only the first call counts: it closes the execution with that reason and
     * then releases the session's claims and its continuation; later calls do nothing.
     */
    public void finish(EndReason reason) {
        if (!active) return;
        active = false;
        try {
            CastContexts.scoped(context, () -> {
                execution.close(this, reason);
                return true;
            });
        } finally {
            ExecutionClaim.release(this);
            continuation.close();
        }
    }

    /**
     * Whether the cast may still act: its Iron's spell is registered and enabled, and
     * {@link GlyphAccessEvent} allows the caster to resolve the glyph at the plan's level.
     */
    public boolean permitted() {
        return permitted(caster(), plan);
    }

    /** The same check for a plan that has no session yet. */
    public static boolean permitted(LivingEntity caster, CastPlan plan) {
        AbstractSpell spell = SpellRegistry.getSpell(plan.spellId());
        return caster != null && spell != SpellRegistry.none() && spell.isEnabled()
                && GlyphAccessEvent.allowed(caster, plan.glyphId(), plan.spellId(), plan.spellLevel(),
                GlyphAccessEvent.Action.RESOLVE);
    }

    public boolean active() {
        return active;
    }

    /** Ticks left before the session expires; the full plan until the first tick. */
    public int remainingTicks() {
        return Math.max(0, plan.ticks() - age);
    }

    /** Random per session; the token of its movement hold and client payloads. */
    public UUID id() {
        return id;
    }

    public ServerLevel world() {
        return world;
    }

    public CastPlan plan() {
        return plan;
    }

    /** A fresh sample on every call, so the aim follows a moving anchor. */
    public CastAim aim() {
        return aim.get();
    }

    public CastContext context() {
        return context;
    }

    public LivingEntity caster() {
        return context.caster();
    }

    /** The entity credited with damage, falling back to the caster. */
    public LivingEntity damageOwner() {
        Entity owner = context.damageOwner();
        return owner instanceof LivingEntity ? (LivingEntity) owner : caster();
    }

    /** The entity acting for the caster, or null when the caster acts itself. */
    public LivingEntity executor() {
        return context.executor();
    }

    public CastExecution execution() {
        return execution;
    }

    /** Starts the execution once, inside the session's context; a refusal or failure ends it DENIED. */
    boolean begin() {
        if (!active || started) return false;
        started = true;
        if (!ownerPresent()) {
            finish(EndReason.OWNER_GONE);
            return false;
        }
        boolean ok = false;
        try {
            ok = scoped(() -> execution.start(this));
        } finally {
            if (!ok) finish(EndReason.DENIED);
        }
        return active;
    }

    /**
     * One server tick: an absent caster ends the session OWNER_GONE; otherwise the execution
     * advances, and the session ends COMPLETED when it reports done (DENIED after a refusal or
     * when access is gone), or EXPIRED once the planned ticks have run.
     */
    void tick() {
        if (!active) return;
        if (!ownerPresent()) {
            finish(EndReason.OWNER_GONE);
            return;
        }
        age++;
        boolean done = false;
        boolean failed = true;
        try {
            done = scoped(() -> execution.tick(this));
            failed = false;
        } finally {
            // A throwing execution is still closed before the failure goes on.
            if (failed) finish(EndReason.DENIED);
        }
        if (done) finish(denied || !permitted() ? EndReason.DENIED : EndReason.COMPLETED);
        else if (age >= plan.ticks()) finish(EndReason.EXPIRED);
    }

    private boolean ownerPresent() {
        LivingEntity caster = caster();
        return caster != null && caster.isAlive() && !caster.isRemoved() && caster.level() == world
                && !(caster instanceof ServerPlayer player && player.hasDisconnected());
    }

    private boolean scoped(BooleanSupplier action) {
        return CastContexts.scoped(context, () -> action.getAsBoolean());
    }
}
