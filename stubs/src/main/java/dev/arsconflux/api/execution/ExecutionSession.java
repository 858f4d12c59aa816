// Replaces the dev.arsconflux.api library's ExecutionSession (a working stand-in): one running piece of a cast, ticked by ExecutionSessions.
package dev.arsconflux.api.execution;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.context.CastContexts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Life cycle: {@link ExecutionSessions#start} charges repeated billing once around the driver's start (a
 * single charge is the cast's own, paid before the session); every server tick runs the driver until it
 * reports done, the lifetime runs out, the caster is gone or the session is disabled. With repeated billing,
 * an activation after the paid window ({@link #BILL_INTERVAL} ticks) charges again and is refused when
 * unpaid (callers then end the session as DENIED).
 */
public class ExecutionSession<T> {
    public static final int BILL_INTERVAL = 10;

    public enum EndReason {
        COMPLETED, EXPIRED, DENIED, OWNER_GONE, DISABLED, FAILED, REPLACED, STOPPED
    }

    /** What the rest of the spell does when the work impacts. */
    @FunctionalInterface
    public interface Continuation {
        void resolve(HitResult hit);
    }

    private final UUID id = UUID.randomUUID();
    private final ServerLevel world;
    private final CastContext context;
    private final T entity;
    private final int lifetime;
    private final ExecutionDriver<T> driver;
    private final Continuation continuation;
    private final BooleanSupplier enabled;
    private final ExecutionScope scope;
    private final List<Entity> tracked = new ArrayList<>();
    private Predicate<BooleanSupplier> billing;
    private boolean repeated;
    private boolean started;
    private boolean active;
    private int age;
    private int paidUntil;

    public ExecutionSession(ServerLevel world, CastContext context, T entity, int lifetime, ExecutionDriver<T> driver,
                            Continuation continuation, BooleanSupplier enabled, ExecutionScope scope) {
        this.world = world;
        this.context = context;
        this.entity = entity;
        this.lifetime = lifetime;
        this.driver = driver;
        this.continuation = continuation;
        this.enabled = enabled;
        this.scope = scope == null ? ExecutionScope.DIRECT : scope;
    }

    /** {@code charge} runs an action only when paid (e.g. {@code ResourceCharge::trigger}); null means free. */
    public ExecutionSession<T> billing(Predicate<BooleanSupplier> charge, boolean repeated) {
        this.billing = charge;
        this.repeated = repeated;
        return this;
    }

    public UUID id() {
        return id;
    }

    public ServerLevel world() {
        return world;
    }

    public CastContext context() {
        return context;
    }

    public T entity() {
        return entity;
    }

    public boolean active() {
        return active;
    }

    public boolean permitted() {
        return enabled == null || enabled.getAsBoolean();
    }

    public int remainingTicks() {
        return lifetime <= 0 ? Integer.MAX_VALUE : Math.max(0, lifetime - age);
    }

    /** A natively flying projectile of this session: once every tracked one is removed, the session completes. */
    public void trackProjectile(Entity projectile) {
        if (projectile != null && !tracked.contains(projectile)) tracked.add(projectile);
    }

    /** Runs the action for this session; false when inactive, not permitted, unpaid, or the action says so. */
    public boolean activate(BooleanSupplier action) {
        if (!active || !permitted()) return false;
        BooleanSupplier scoped = () -> run(action::getAsBoolean);
        if (billing != null && repeated && age >= paidUntil) {
            if (!billing.test(scoped)) return false;
            paidUntil = age + BILL_INTERVAL;
            return true;
        }
        return scoped.getAsBoolean();
    }

    /** Hands the impact to the continuation, with the driver's incoming direction in the context. */
    public void impact(HitResult hit) {
        if (!active || continuation == null || hit == null) return;
        Vec3 direction = driver.incomingDirection();
        CastContext frame = direction == null || context == null ? context : context.withIncomingDirection(direction);
        CastContexts.scoped(frame, () -> {
            continuation.resolve(hit);
            return null;
        });
    }

    /** Ends the session once; the driver closes with the reason. */
    public void finish(EndReason reason) {
        if (!active) return;
        active = false;
        ExecutionSessions.remove(this);
        ExecutionClaim.release(this);
        run(() -> {
            driver.close(this, reason);
            return true;
        });
    }

    boolean begin() {
        if (started) return false;
        started = true;
        active = true;
        for (ExecutionClaim claim : driver.claims(this)) claim.acquire(this, () -> finish(EndReason.REPLACED));
        boolean[] ran = {false};
        BooleanSupplier start = () -> {
            ran[0] = true;
            return run(() -> driver.start(this));
        };
        boolean ok = billing == null || !repeated ? start.getAsBoolean() : billing.test(start);
        if (ok && active) {
            paidUntil = BILL_INTERVAL;
            return true;
        }
        if (active) finish(ran[0] ? EndReason.FAILED : EndReason.DENIED);
        return false;
    }

    void tick() {
        if (!active) return;
        age++;
        LivingEntity caster = context == null ? null : context.caster();
        if (caster == null || !caster.isAlive() || caster.isRemoved()) {
            finish(EndReason.OWNER_GONE);
            return;
        }
        if (!permitted()) {
            finish(EndReason.DISABLED);
            return;
        }
        boolean done = run(() -> driver.tick(this));
        if (!active) return;
        if (done || (!tracked.isEmpty() && tracked.stream().allMatch(Entity::isRemoved))) finish(EndReason.COMPLETED);
        else if (lifetime > 0 && age >= lifetime) finish(EndReason.EXPIRED);
    }

    private boolean run(BooleanSupplier action) {
        return scope == ExecutionScope.DIRECT
                ? Boolean.TRUE.equals(CastContexts.scoped(context, action::getAsBoolean))
                : action.getAsBoolean();
    }
}
