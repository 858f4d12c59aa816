/*
 * Holds the per-session state of a summoned gun and exposes it, through a thread-local, to code
 * that runs during that session. scoped installs this binding as current and runs the action under
 * the spell power and native damage of the session's context, using school weights captured at
 * construction. It then restores whatever binding was current before, so nested scopes unwind
 * correctly. beforeTick gates each tick and renews payment for continuous weapons, while yaw,
 * pitch, standby and eyeRay derive poses from the anchor's latest sample.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.EffectResources;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import jp.aquafactory.apprenticecodex.entity.SummonWeaponEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Scope and pose shared by all callbacks from one cast session. */
public final class GunBinding {
    private static final ThreadLocal<GunBinding> CURRENT = new ThreadLocal<>();

    public final Resolution ctx;
    public final ExecutionAnchor anchor;
    public final GunKind kind;
    public final CastSession session;
    public final SummonWeaponEntity weapon;
    /**
     * Read once when the binding is created, so every later scoped call reuses those weights
     * rather than whatever is current at call time.
     */
    private final SchoolWeights schools = SchoolDamage.current();
    private long nextPayment;
    public boolean ending;

    public GunBinding(Resolution ctx, ExecutionAnchor anchor, GunKind kind,
                      CastSession session, SummonWeaponEntity weapon) {
        this.ctx = ctx;
        this.anchor = anchor;
        this.kind = kind;
        this.session = session;
        this.weapon = weapon;
        // The first payment renewal for continuous kinds falls 10 game ticks after construction.
        nextPayment = ctx.world().getGameTime() + 10;
    }

    public static GunBinding current() { return CURRENT.get(); }

    public static boolean allowed(Entity target) {
        var state = CURRENT.get();
        // Outside any scope every target is allowed; inside one, the anchor's own entity and the
        // caster's allies are excluded.
        return state == null || target != state.anchor.entity()
                && !Allies.areAllies(state.ctx.caster(), target);
    }

    public float yaw() {
        Vec3 d = anchor.sample().direction();
        // With direction (0, 0, 1) this gives 0 degrees, and with (-1, 0, 0) it gives 90.
        return (float) Math.toDegrees(Math.atan2(-d.x, d.z));
    }

    public float pitch() {
        Vec3 d = anchor.sample().direction();
        // Upward aim yields negative pitch, e.g. a direction of (0, 1, 1) gives atan2(1, 1) = 45
        // degrees, returned as -45.
        return (float) -Math.toDegrees(Math.atan2(d.y, d.horizontalDistance()));
    }

    public Vec3 standby() {
        var pose = anchor.sample();
        if (anchor.entity() == null) return pose.origin();
        // Offset behind, beside and above the anchor using its freshly sampled facing.
        Vec3 back = Vec3.directionFromRotation(0, yaw()).scale(-1);
        // back is rotated a quarter turn in the horizontal plane to get the side axis; the kind's
        // offsets then scale back, side and height.
        Vec3 side = new Vec3(back.z, 0, -back.x);
        return pose.origin().add(back.scale(kind.back))
                .add(side.scale(kind.side)).add(0, kind.up, 0);
    }

    public boolean scoped(BooleanSupplier action) {
        var old = CURRENT.get();
        CURRENT.set(this);
        try {
            return SpellPower.during(ctx.context(), schools,
                    () -> NativeSpellDamage.during(ctx.context(), schools,
                            () -> EffectResources.paidChildren(ctx, 240, action)));
        } finally {
            if (old == null) CURRENT.remove(); else CURRENT.set(old);
        }
    }

    public void run(Runnable action) { scoped(() -> {
        action.run();
        return true;
    }); }

    public boolean beforeTick() {
        // Once ending is set, ticks pass without checks, so the shutdown can finish.
        if (ending) return true;
        if (!session.active() || !anchor.valid(ctx.world(), session.context())
                || !session.permitted()) {
            session.finish(CastSession.EndReason.OWNER_GONE);
            return false;
        }
        // Continuous weapons renew their payment every 10 ticks.
        if (kind.continuous() && ctx.world().getGameTime() >= nextPayment) {
            // A failed renewal ends the session as COMPLETED rather than OWNER_GONE, and this tick
            // is skipped.
            if (!session.activate(() -> true)) {
                session.finish(CastSession.EndReason.COMPLETED);
                return false;
            }
            nextPayment = ctx.world().getGameTime() + 10;
        }
        return true;
    }

    public <T> T eyeRay(Entity source, Supplier<T> original, Supplier<T> redirected) {
        // Only rays cast by the weapon's owner are redirected; any other source gets the
        // unmodified result.
        if (source != weapon.getOwner()) return original.get();
        Vec3 oldPosition = weapon.position();
        float oldYaw = weapon.getYRot();
        float oldPitch = weapon.getXRot();
        var pose = anchor.sample();
        // Lower the weapon by its eye height so its eye position equals the
        // sampled cast origin while the ray is traced.
        weapon.setPos(pose.origin().add(0, -weapon.getEyeHeight(), 0));
        ApprenticeAnchors.place(weapon, weapon.position(), pose.direction());
        try {
            return redirected.get();
        } finally {
            // The weapon's position and rotation are restored even if the redirected call throws,
            // so the temporary pose never persists.
            weapon.setPos(oldPosition);
            weapon.setYRot(oldYaw);
            weapon.setXRot(oldPitch);
        }
    }
}
