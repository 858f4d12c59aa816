/*
 * Attaches a spell's cast context to a payload entity and restores it later, when that entity runs
 * an action. bind records the celestial origin and native damage context, and also writes the
 * caster UUID, the damage-owner UUID and the current school weights as JSON into the entity's
 * persistent data. run reads that tag back and rebuilds a detached damage context if none is
 * bound. It then runs the action with the entity published in a thread-local. While that action
 * runs, protects reads the thread-local to decide whether a target is an ally of the payload's
 * caster.
 */
package dev.brirarex.compat.apprentice;

import com.google.gson.JsonParser;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Celestial-origin and native-damage carriage for payload entities. */
public final class NaturePayload {
    /**
     * Holds the payload whose action is running on this thread; outside run it is empty, so
     * protects answers false.
     */
    private static final ThreadLocal<Entity> CURRENT = new ThreadLocal<>();
    private static final String KEY = "irons_nouveau_nature";

    /**
     * Anchors the origin with a straight-down direction (0, -1, 0) and keeps a UUID and JSON copy
     * of the context so run can rebuild it from persistent data alone.
     */
    public static void bind(Entity entity, Resolution ctx, Vec3 origin) {
        CelestialOrigin.bind(entity, ctx, ExecutionAnchor.position(origin, new Vec3(0, -1, 0)));
        NativeSpellDamage.bind(entity, ctx.context());
        CompoundTag root = new CompoundTag();
        root.putUUID("caster", ctx.caster().getUUID());
        root.putUUID("damage", ctx.damageOwner().getUUID());
        root.putString("schools", SchoolDamage.current().toJson().toString());
        entity.getPersistentData().put(KEY, root);
    }

    public static void run(Entity entity, Runnable action) {
        // Without a stored tag or a server level there is nothing to restore, so the action runs
        // bare.
        if (!entity.getPersistentData().contains(KEY) || !(entity.level() instanceof ServerLevel level)) {
            action.run();
            return;
        }
        CompoundTag root = entity.getPersistentData().getCompound(KEY);
        // The caster must resolve to a living, alive entity in this level; otherwise the action
        // runs without any restored context.
        if (!(level.getEntity(root.getUUID("caster")) instanceof LivingEntity caster)
                || !caster.isAlive()) {
            action.run();
            return;
        }
        // Rebuilding happens only when no damage context is bound, so a live binding from bind is
        // never replaced.
        if (NativeSpellDamage.context(entity) == null) {
            // If the stored damage-owner UUID no longer resolves to a living entity, the caster
            // becomes the damage owner.
            Entity owner = level.getEntity(root.getUUID("damage"));
            CastContext frame = CastContext.detached(caster, null, null)
                    .withDamageOwner(owner instanceof LivingEntity
                            living ? living : caster);
            SchoolWeights schools;
            // Missing, malformed or non-object JSON throws a RuntimeException and falls back to
            // empty weights instead of aborting the action.
            try {
                schools = SchoolWeights.fromJson(JsonParser.parseString(root.getString("schools")).getAsJsonObject());
            } catch (RuntimeException ignored) {
                schools = SchoolWeights.EMPTY;
            }
            NativeSpellDamage.bind(entity, frame, schools);
        }

        // Saving the outer value lets nested run calls restore it afterwards; when there was none,
        // the slot is removed rather than left holding this entity.
        Entity previous = CURRENT.get();
        CURRENT.set(entity);
        try {
            CelestialOrigin.run(entity, action);
        } finally {
            if (previous == null) {
                CURRENT.remove();
            } else {
                CURRENT.set(previous);
            }
        }
    }

    /**
     * Returns false outside run, for an unbound payload and for the caster itself; otherwise it
     * defers to the allies check against the caster.
     */
    public static boolean protects(Entity target) {
        Entity payload = CURRENT.get();
        if (payload == null) {
            return false;
        }
        CastContext frame = NativeSpellDamage.context(payload);
        return frame != null && target != frame.caster()
                && Allies.areAllies(frame.caster(), target);
    }

    private NaturePayload() {
    }
}
