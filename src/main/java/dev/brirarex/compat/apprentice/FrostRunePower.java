/*
 * Saves the school weights active at cast time into a frost rune's persistent data and replays
 * them when the rune fires. bind writes them as a JSON string. detonate runs the supplied action
 * inside SpellPower and NativeSpellDamage scopes built from the owner and those weights. If the
 * key is absent, the level is not a server level, or the owner cannot be found as a living entity,
 * the action runs without any scope.
 */
package dev.brirarex.compat.apprentice;

import com.google.gson.JsonParser;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlockEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Stores the casting school weights on a frost rune so that its later
 *  detonation runs with the owner's spell power and damage profile. */
public final class FrostRunePower {
    /**
     * Persistent-data key under which the weights JSON is stored on the block entity.
     */
    private static final String KEY = "irons_nouveau_frost_power";

    public static void bind(FrostRuneTrapBlockEntity trap, Resolution ctx) {
        trap.getPersistentData().putString(
                KEY, SchoolDamage.current().toJson().toString());
        // setChanged marks the block entity dirty so the stored weights are saved with it.
        trap.setChanged();
    }

    public static void detonate(FrostRuneTrapBlockEntity trap, Runnable action) {
        if (!trap.getPersistentData().contains(KEY)
                || !(trap.getLevel() instanceof ServerLevel world)
                || trap.getOwnerUuid() == null
                || !(world.getEntity(trap.getOwnerUuid()) instanceof LivingEntity owner)) {
            action.run();
            return;
        }
        SchoolWeights schools;
        // Malformed or non-object JSON falls back to empty weights, and the action still runs
        // inside the scopes.
        try {
            schools = SchoolWeights.fromJson(
                    JsonParser.parseString(trap.getPersistentData().getString(KEY))
                            .getAsJsonObject());
        } catch (RuntimeException bad) {
            schools = SchoolWeights.EMPTY;
        }
        // Copied to an effectively final local so the nested lambdas can capture it.
        SchoolWeights weights = schools;
        CastContext context = CastContext.detached(owner, null, null);
        SpellPower.during(context, weights, () -> NativeSpellDamage.during(
                context, weights, () -> {
                    // The action's result is discarded; returning null satisfies the scope's
                    // supplier type.
                    action.run();
                    return null;
                }));
    }

    private FrostRunePower() {
    }
}
