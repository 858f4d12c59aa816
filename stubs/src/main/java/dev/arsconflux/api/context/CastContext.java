// Replaces the dev.arsconflux.api library's CastContext (a working stand-in): who casts, acts, owns damage, where, and who pays.
package dev.arsconflux.api.context;

import com.hollingsworth.arsnouveau.api.spell.SpellContext;

import dev.arsconflux.api.resource.ResourceAccount;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Immutable frame of one cast; every {@code with...} returns a copy. */
public final class CastContext {
    private final SpellContext ars;
    private final LivingEntity caster;
    private final LivingEntity executor;
    private final Entity damageOwner;
    private final HitResult target;
    private final ResourceAccount account;
    private final Vec3 incomingDirection;

    private CastContext(SpellContext ars, LivingEntity caster, LivingEntity executor, Entity damageOwner,
                        HitResult target, ResourceAccount account, Vec3 incomingDirection) {
        this.ars = ars;
        this.caster = caster;
        this.executor = executor;
        this.damageOwner = damageOwner;
        this.target = target;
        this.account = account;
        this.incomingDirection = incomingDirection;
    }

    /**
     * The frame of an Ars cast: the context bound to that SpellContext (CastContexts.bind) when there is
     * one, else a fresh frame in which its caster acts; then re-targeted on {@code target} and paid from
     * {@code account} when those are given.
     */
    public static CastContext of(SpellContext ars, HitResult target, ResourceAccount account) {
        CastContext base = CastContexts.bound(ars);
        if (base == null) {
            LivingEntity caster = ars == null ? null : ars.getUnwrappedCaster();
            base = new CastContext(ars, caster, caster, null, null, null, null);
        }
        if (target != null) base = base.withTarget(target);
        if (account != null) base = base.withAccount(account);
        return base;
    }

    /** A frame with no Ars cast behind it (entities acting later on a caster's behalf); the caster acts. */
    public static CastContext detached(LivingEntity caster, HitResult target, ResourceAccount account) {
        return new CastContext(null, caster, caster, null, target, account, null);
    }

    public SpellContext ars() {
        return ars;
    }

    public LivingEntity caster() {
        return caster;
    }

    /** The entity performing the action for the caster: the caster in a fresh frame, null only when set so. */
    public LivingEntity executor() {
        return executor;
    }

    /** The entity credited with damage: the set owner, else the caster. */
    public Entity damageOwner() {
        return damageOwner != null ? damageOwner : caster;
    }

    public HitResult target() {
        return target;
    }

    /** The account that pays, or null when none is bound. */
    public ResourceAccount account() {
        return account;
    }

    /** Direction the cast arrived from (a carrier's travel), or null. */
    public Vec3 incomingDirection() {
        return incomingDirection;
    }

    public CastContext withTarget(HitResult value) {
        return new CastContext(ars, caster, executor, damageOwner, value, account, incomingDirection);
    }

    public CastContext withAccount(ResourceAccount value) {
        return new CastContext(ars, caster, executor, damageOwner, target, value, incomingDirection);
    }

    public CastContext withExecutor(LivingEntity value) {
        return new CastContext(ars, caster, value, damageOwner, target, account, incomingDirection);
    }

    public CastContext withDamageOwner(Entity value) {
        return new CastContext(ars, caster, executor, value, target, account, incomingDirection);
    }

    public CastContext withIncomingDirection(Vec3 value) {
        return new CastContext(ars, caster, executor, damageOwner, target, account, value);
    }
}
