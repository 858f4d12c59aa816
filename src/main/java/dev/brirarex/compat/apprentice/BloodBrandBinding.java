/*
 * Keeps the cast context and school weights for a Blood Brand on a holder that implements State,
 * and restores them when its burst fires. during publishes the active session's snapshot in a
 * thread-local for one action, then puts back any outer snapshot so nested calls unwind correctly.
 * save and load keep only the school weights, so a loaded snapshot has a null context. burst runs
 * the callback inside spell-power and native-damage scopes built from the stored snapshot, or runs
 * it bare when there is none.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.casting.CastSession;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * Carries the cast context and school weights captured for a Blood Brand, and restores them
 * around the burst callback.
 */
public final class BloodBrandBinding {
    private static final String KEY = "irons_nouveau_brand";
    private static final ThreadLocal<Snapshot> CURRENT = new ThreadLocal<>();

    public record Snapshot(CastContext context, SchoolWeights schools) {}

    public interface State {
        Snapshot briraRex$snapshot();
        void briraRex$snapshot(Snapshot value);
    }

    public static Snapshot current() { return CURRENT.get(); }

    public static void during(CastSession session, Runnable action) {
        Snapshot previous = CURRENT.get();
        CURRENT.set(new Snapshot(session.context(), SchoolDamage.current()));
        try {
            action.run();
        } finally {
            if (previous == null) CURRENT.remove();
            else CURRENT.set(previous);
        }
    }

    public static void save(State state, CompoundTag tag) {
        Snapshot snap = state.briraRex$snapshot();
        // With no snapshot nothing is written, so a later load leaves the holder's snapshot as it
        // is.
        if (snap == null) return;
        CompoundTag schools = new CompoundTag();
        snap.schools().shares().forEach((id, weight) -> schools.putDouble(id.toString(), weight));
        tag.put(KEY, schools);
    }

    public static void load(State state, CompoundTag tag) {
        // A missing entry, or one that is not a compound, leaves the state unchanged.
        if (!tag.contains(KEY, Tag.TAG_COMPOUND)) return;
        CompoundTag schools = tag.getCompound(KEY);
        Map<ResourceLocation, Double> parsed = new HashMap<>();
        for (String key : schools.getAllKeys()) {
            ResourceLocation id = ResourceLocation.tryParse(key);
            double weight = schools.getDouble(key);
            // Ids that do not parse, NaN or infinite weights and negative weights are dropped
            // quietly, and the load goes on.
            if (id != null && Double.isFinite(weight) && weight >= 0.0) parsed.put(id, weight);
        }
        // The context is not stored, so after a reload burst always falls back to a detached
        // context.
        state.briraRex$snapshot(new Snapshot(null, SchoolWeights.of(parsed)));
    }

    public static void burst(State state, LivingEntity caster, Runnable action) {
        Snapshot snap = state.briraRex$snapshot();
        if (snap == null) {
            action.run();
            return;
        }
        // The saved context is reused only when its damage owner is this exact caster object.
        // Otherwise, and always after load, a detached context for the caster is made with null
        // for its other two arguments.
        CastContext context = snap.context() != null && snap.context().damageOwner() == caster
                ? snap.context()
                : CastContext.detached(caster, null, null);
        // The power scope wraps the damage scope, so the action runs under both; its result is
        // discarded.
        SpellPower.during(context, snap.schools(), () ->
                NativeSpellDamage.during(context, snap.schools(), () -> {
                    action.run();
                    return null;
                }));
    }

    private BloodBrandBinding() {}
}
