/*
 * Tags celestial projectiles with where they were cast from and who cast them, then uses that tag
 * to steer, run and filter them. bind writes the actor UUID, caster UUID and a snapshot of origin
 * and direction into the entity's persistent data under one key. pose returns the live actor's
 * view while that actor is alive, and the snapshot otherwise. run wraps each action of a tagged
 * entity in resource pulsing and a native spell-damage context, and sets a thread-local that
 * allowed reads, so that target checks made during the action skip the actor and the caster's
 * allies.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class CelestialOrigin {
    private static final String KEY = "irons_nouveau_celestial";
    /**
     * The tagged entity whose action is running on this thread; it is set only inside run.
     */
    private static final ThreadLocal<Entity> CURRENT = new ThreadLocal<>();

    public static void bind(Entity entity, Resolution ctx, ExecutionAnchor anchor) {
        var data = new CompoundTag();
        var pose = anchor.sample();
        // The actor is stored only for entity anchors; position-only anchors save just the
        // snapshot.
        if (anchor.entity() != null) data.putUUID("actor", anchor.entity().getUUID());
        data.putUUID("caster", ctx.caster().getUUID());
        put(data, "origin", pose.origin());
        put(data, "direction", pose.direction());
        entity.getPersistentData().put(KEY, data);
    }

    public static boolean managed(Entity entity) { return entity.getPersistentData().contains(KEY); }

    /**
     * The direction flag picks between view direction and eye position; entities that are not
     * tagged get back the value the caller passed in, unchanged.
     */
    public static Vec3 pose(Entity entity, boolean direction, Vec3 cached) {
        if (!managed(entity)) return cached;
        var data = entity.getPersistentData().getCompound(KEY);
        if (entity.level() instanceof ServerLevel level && data.hasUUID("actor")
                && level.getEntity(data.getUUID("actor")) instanceof LivingEntity actor && actor.isAlive()) {
            return direction ? ExecutionAnchor.viewDirection(actor) : actor.getEyePosition();
        }
        // Falls back to the snapshot when not on the server, or when the actor is gone, not
        // living, or dead.
        return read(data, direction ? "direction" : "origin");
    }

    public static void run(Entity entity, Runnable action) {
        // Entities that are not tagged run their action as usual, without pulsing or a damage
        // context.
        if (!managed(entity)) { action.run(); return; }
        // Tagged entities do nothing on the client or after removal.
        if (!(entity.level() instanceof ServerLevel level) || entity.isRemoved()) return;
        var data = entity.getPersistentData().getCompound(KEY);
        if (!(level.getEntity(data.getUUID("caster")) instanceof LivingEntity caster) || !caster.isAlive()) {
            // A tagged entity whose caster is no longer present or alive is removed instead of
            // acting.
            entity.discard();
            return;
        }
        Entity previous = CURRENT.get();
        CURRENT.set(entity);
        try {
            EffectResources.pulse(entity, () -> {
                CastContext ctx = NativeSpellDamage.context(entity);
                // Uses a detached context built from the caster when the entity has no native
                // damage context of its own.
                if (ctx == null) ctx = CastContext.detached(caster, null, null);
                return NativeSpellDamage.during(ctx, () -> { action.run(); return true; });
            });
        } finally {
            // Restores the outer entity for nested runs, and clears the slot when there was none.
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public static boolean allowed(Entity target) {
        Entity source = CURRENT.get();
        // Outside run every target is allowed, and so is a null target.
        if (source == null || target == null) return true;
        var data = source.getPersistentData().getCompound(KEY);
        // The actor the projectile is bound to can never be its own target.
        if (data.hasUUID("actor") && target.getUUID().equals(data.getUUID("actor"))) return false;
        // If the caster cannot be found in the level, the target is refused.
        return source.level() instanceof ServerLevel level
                && level.getEntity(data.getUUID("caster")) instanceof LivingEntity caster
                && !Allies.areAllies(caster, target);
    }

    private static void put(CompoundTag data, String name, Vec3 vector) {
        data.putDouble(name + "X", vector.x); data.putDouble(name + "Y", vector.y); data.putDouble(name + "Z", vector.z);
    }

    private static Vec3 read(CompoundTag data, String name) {
        return new Vec3(data.getDouble(name + "X"), data.getDouble(name + "Y"), data.getDouble(name + "Z"));
    }

    private CelestialOrigin() {}
}
