package dev.brirarex.casting;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.resource.ResourceAccount;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.ability.IronAbility;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.compat.apprentice.AlchemyBinding;
import dev.brirarex.compat.wind.WindNativeAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

/**
 * Lifetimes, ownership and payment of the entities a bridged cast spawns.
 *
 * <p>An entity spawned for a cast is managed: it carries the cast's frame (caster, damage owner,
 * paying account), the spell it belongs to and a bound, a game time after which it is discarded.
 * Entities that join the level while a managed action runs are adopted as children and managed
 * the same way. A managed entity is tagged in its persistent data, so one that comes back from
 * disk after its cast is gone (a restart, or its bound ran out while unloaded) is refused.</p>
 */
public final class EffectResources {
    /** The lease tag: a compound naming the spell, which WindCombat reads to spare a Wind cast's allies. */
    private static final String TAG = "irons_nouveau_lease";
    /** Longest bound handed out, far below overflow when callers add a margin. */
    private static final int MAX_TICKS = Integer.MAX_VALUE / 4;
    private static final Map<UUID, Managed> MANAGED = new HashMap<>();
    private static final ThreadLocal<Scope> SCOPE = new ThreadLocal<>();

    private EffectResources() {}

    /** One managed entity. */
    private static final class Managed {
        Entity entity;
        ServerLevel level;
        final CastContext context;
        final SchoolWeights schools;
        final ResourceLocation spell;
        final IronAbility ability;
        final long expires;
        /** Projectiles it owns are adopted as its children. */
        final boolean emitter;

        Managed(Entity entity, ServerLevel level, CastContext context, SchoolWeights schools, ResourceLocation spell,
                IronAbility ability, long expires, boolean emitter) {
            this.entity = entity;
            this.level = level;
            this.context = context;
            this.schools = schools;
            this.spell = spell;
            this.ability = ability;
            this.expires = expires;
            this.emitter = emitter;
        }
    }

    /**
     * How adopted children are paid for: PAID by the cast running the action (discarded if it
     * fails), PREPAID by a parent that already paid, CHILDREN billed to the parent's account, so
     * they are refused when the parent has none.
     */
    private enum Mode { PAID, PREPAID, CHILDREN }

    /** An action running on this thread whose joining entities are adopted. */
    private static final class Scope {
        final Mode mode;
        final Managed parent;
        final CastContext context;
        final SchoolWeights schools;
        final ResourceLocation spell;
        final IronAbility ability;
        final int ticks;
        final long cap;
        final List<Entity> spawned = new ArrayList<>();

        Scope(Mode mode, Managed parent, CastContext context, SchoolWeights schools, ResourceLocation spell,
              IronAbility ability, int ticks, long cap) {
            this.mode = mode;
            this.parent = parent;
            this.context = context;
            this.schools = schools;
            this.spell = spell;
            this.ability = ability;
            this.ticks = ticks;
            this.cap = cap;
        }

        static Scope of(Mode mode, Managed parent, int ticks, long cap) {
            return new Scope(mode, parent, parent.context, parent.schools, parent.spell, parent.ability, ticks, cap);
        }

        /** Children are refused once the parent's bound ran out, and CHILDREN ones without a payer. */
        boolean accepts(ServerLevel level) {
            if (parent != null && level.getGameTime() >= parent.expires) return false;
            return mode != Mode.CHILDREN || context.account() != null;
        }
    }

    /** A scaled duration in whole ticks: rounded, 0 for NaN or less, capped for infinity. */
    public static int ticks(double ticks) {
        if (Double.isNaN(ticks) || ticks <= 0) return 0;
        return (int) Math.min(MAX_TICKS, Math.round(ticks));
    }

    /**
     * Adds the entity to the resolution's level for at most boundTicks. False, with nothing added,
     * when the entity is already managed or removed, or the level refuses it.
     */
    public static boolean spawnOnce(Resolution ctx, Entity entity, int boundTicks) {
        if (entity == null || entity.isRemoved() || MANAGED.containsKey(entity.getUUID())) return false;
        return add(track(entity, ctx.world(), ctx.context(), SchoolDamage.current(), ctx.definition().spellId(),
                null, expiry(ctx.world(), boundTicks), false));
    }

    /**
     * The ability variant of spawnOnce: the entity belongs to the ability, answers ability(), and
     * when emitter is set the projectiles it owns are adopted as its children.
     */
    public static boolean spawnAbility(IronAbility ability, ServerLevel world, CastContext frame, Entity entity,
                                       int boundTicks, boolean emitter) {
        if (entity == null || entity.isRemoved() || MANAGED.containsKey(entity.getUUID())) return false;
        return add(track(entity, world, frame, SchoolDamage.current(), ability.id(), ability,
                expiry(world, boundTicks), emitter));
    }

    /**
     * Runs a paid action of the resolution: what joins meanwhile belongs to its cast for
     * boundTicks. When the action fails, everything it spawned is discarded again.
     */
    public static boolean paidChildren(Resolution ctx, int boundTicks, BooleanSupplier action) {
        Scope scope = new Scope(Mode.PAID, null, ctx.context(), SchoolDamage.current(), ctx.definition().spellId(),
                null, Math.max(0, boundTicks), Long.MAX_VALUE);
        Scope outer = SCOPE.get();
        SCOPE.set(scope);
        boolean paid = false;
        try {
            paid = action.getAsBoolean();
            return paid;
        } finally {
            restore(outer);
            if (!paid) {
                discard(scope.spawned);
            } else if (outer != null) {
                // An outer paid action that fails later takes these with it.
                outer.spawned.addAll(scope.spawned);
            }
        }
    }

    /** Runs an action of a managed parent whose children it already paid for; they last ticks. */
    public static void prepaidChildren(Entity parent, int ticks, Runnable action) {
        Managed record = live(parent);
        run(record == null ? null : Scope.of(Mode.PREPAID, record, Math.max(0, ticks), Long.MAX_VALUE), action);
    }

    /** Runs an action of a managed parent; its children last ticks and are billed to the parent's account. */
    public static void children(Entity parent, int ticks, Runnable action) {
        Managed record = live(parent);
        run(record == null ? null : Scope.of(Mode.CHILDREN, record, Math.max(0, ticks), Long.MAX_VALUE), action);
    }

    /**
     * Runs one native emission of a managed entity; what it emits lasts ticks, and no longer than the
     * entity itself when capped. Unmanaged entities emit unchanged.
     */
    public static void emit(Entity entity, int ticks, boolean capped, Runnable action) {
        Managed record = live(entity);
        run(record == null ? null
                : Scope.of(Mode.PREPAID, record, Math.max(0, ticks), capped ? record.expires : Long.MAX_VALUE), action);
    }

    /** Runs one pulse of a managed entity; what joins meanwhile is its child for the rest of its bound. */
    public static boolean pulse(Entity entity, BooleanSupplier action) {
        Managed record = live(entity);
        if (record == null) return action.getAsBoolean();
        Scope outer = SCOPE.get();
        SCOPE.set(Scope.of(Mode.PREPAID, record, remaining(record), record.expires));
        try {
            return action.getAsBoolean();
        } finally {
            restore(outer);
        }
    }

    public static boolean managed(Entity entity) {
        return live(entity) != null;
    }

    /** Managed for that spell. */
    public static boolean managed(Entity entity, ResourceLocation spellId) {
        Managed record = live(entity);
        return record != null && record.spell.equals(spellId);
    }

    /** The account paying for the entity, or null when unmanaged or unpaid. */
    public static ResourceAccount account(Entity entity) {
        Managed record = live(entity);
        return record == null ? null : record.context.account();
    }

    /** The ability the entity was spawned for, or null. */
    public static IronAbility ability(Entity entity) {
        Managed record = live(entity);
        return record == null ? null : record.ability;
    }

    /**
     * Join check, true to refuse the entity: a managed entity whose bound ran out, or a tagged one
     * whose cast is gone, or a child of a parent that can no longer have one. Otherwise children
     * are adopted, and the compat hooks see the entity.
     */
    public static boolean joined(Entity entity, Level level) {
        if (entity == null || !(level instanceof ServerLevel world)) return false;
        Managed record = MANAGED.get(entity.getUUID());
        if (record != null) {
            if (world.getGameTime() >= record.expires) {
                untrack(record);
                return true;
            }
            // The same entity back from disk or from another level.
            if (record.entity != entity) {
                record.entity = entity;
                record.level = world;
                bind(record);
            }
        } else if (entity.getPersistentData().contains(TAG)) {
            return true;
        } else {
            Scope scope = SCOPE.get();
            if (scope == null) scope = emitted(entity);
            if (scope != null && adoptable(entity)) {
                if (!scope.accepts(world)) return true;
                adopt(scope, entity, world);
            }
        }
        AlchemyBinding.cloud(entity);
        WindNativeAction.joined(entity);
        return false;
    }

    /** Discards what outlived its bound. */
    public static void tick() {
        if (MANAGED.isEmpty()) return;
        for (Managed record : new ArrayList<>(MANAGED.values())) {
            if (record.level.getGameTime() < record.expires) continue;
            untrack(record);
            if (!record.entity.isRemoved()) record.entity.discard();
        }
    }

    public static void stop() {
        MANAGED.clear();
        SCOPE.remove();
    }

    private static long expiry(ServerLevel level, int ticks) {
        return level.getGameTime() + Math.max(0, ticks);
    }

    private static int remaining(Managed record) {
        return (int) Math.max(0, Math.min(MAX_TICKS, record.expires - record.level.getGameTime()));
    }

    private static Managed live(Entity entity) {
        if (entity == null) return null;
        Managed record = MANAGED.get(entity.getUUID());
        return record != null && record.entity == entity ? record : null;
    }

    private static Managed track(Entity entity, ServerLevel level, CastContext context, SchoolWeights schools,
                                 ResourceLocation spell, IronAbility ability, long expires, boolean emitter) {
        Managed record = new Managed(entity, level, context, schools, spell, ability, expires, emitter);
        MANAGED.put(entity.getUUID(), record);
        CompoundTag lease = new CompoundTag();
        lease.putString("spell", spell.toString());
        entity.getPersistentData().put(TAG, lease);
        bind(record);
        return record;
    }

    /** Gives the entity the cast's power profile and damage frame, unless it already has its own. */
    private static void bind(Managed record) {
        if (SpellPower.profile(record.entity) == null) {
            SpellPower.bind(record.entity, new SpellPower.Profile(record.context, record.schools));
        }
        if (NativeSpellDamage.context(record.entity) == null) {
            NativeSpellDamage.bind(record.entity, record.context, record.schools);
        }
    }

    private static void untrack(Managed record) {
        MANAGED.remove(record.entity.getUUID(), record);
        record.entity.getPersistentData().remove(TAG);
    }

    private static boolean add(Managed record) {
        boolean added = false;
        try {
            added = record.level.addFreshEntity(record.entity);
        } finally {
            if (!added) untrack(record);
        }
        if (!added) return false;
        Scope scope = SCOPE.get();
        if (scope != null) scope.spawned.add(record.entity);
        return true;
    }

    private static void adopt(Scope scope, Entity entity, ServerLevel world) {
        long expires = Math.min(scope.cap, expiry(world, scope.ticks));
        track(entity, world, scope.context, scope.schools, scope.spell, scope.ability, expires, false);
        scope.spawned.add(entity);
    }

    /** A projectile owned by a managed emitter belongs to it for the rest of the emitter's bound. */
    private static Scope emitted(Entity entity) {
        if (!(entity instanceof Projectile projectile)) return null;
        Managed parent = live(projectile.getOwner());
        return parent == null || !parent.emitter ? null
                : Scope.of(Mode.PREPAID, parent, remaining(parent), parent.expires);
    }

    /** Players, and item drops of whatever dies meanwhile, never become children. */
    private static boolean adoptable(Entity entity) {
        return !(entity instanceof Player) && !(entity instanceof ItemEntity);
    }

    private static void run(Scope scope, Runnable action) {
        if (scope == null) {
            action.run();
            return;
        }
        Scope outer = SCOPE.get();
        SCOPE.set(scope);
        try {
            action.run();
        } finally {
            restore(outer);
        }
    }

    private static void restore(Scope outer) {
        if (outer == null) SCOPE.remove(); else SCOPE.set(outer);
    }

    private static void discard(List<Entity> spawned) {
        for (Entity entity : spawned) {
            Managed record = live(entity);
            if (record != null) untrack(record);
            if (!entity.isRemoved()) entity.discard();
        }
    }
}
