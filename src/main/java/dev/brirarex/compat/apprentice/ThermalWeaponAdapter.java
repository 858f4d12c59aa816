/*
 * Starts a cast session that summons a thermal weapon tied to the cast's anchor, in process or
 * slice mode chosen at construction. The plan carries the definition's ids, level, power and tick
 * length, and the session's aim is resampled from the anchor on each query.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;

import net.minecraft.world.phys.HitResult;

public final class ThermalWeaponAdapter implements LocationSpellAdapter {
    private final boolean process;

    public ThermalWeaponAdapter(boolean process) {
        this.process = process;
    }

    @Override
    public boolean applyAt(Resolution context, HitResult target) {
        // The process weapon lasts the scaled cast time; the slice weapon runs a fixed 24-tick session.
        var anchor = ApprenticeAnchors.beneficial(context, target);
        if (anchor == null) {
            return false;
        }
        // Process duration is the spell's cast time for this level multiplied by the cast's
        // duration factor and converted by EffectResources.ticks.
        int ticks = process ? EffectResources.ticks(context.spell().getCastTime(context.level()) * context.duration()) : 24;
        var plan = new CastPlan(context.definition().glyphId(), context.definition().spellId(), context.level(),
                (float) context.power(), new CastModifiers(0, 1.0), ticks);
        // The session context carries this target and uses the anchor's entity as executor, which
        // is null for anchors without an entity.
        var stableContext = context.withTarget(target).context().withExecutor(anchor.entity());
        // The aim supplier samples the anchor at call time, so the session follows its moving
        // pose; the completion callback does nothing.
        return CastSessions.start(new CastSession(context.world(), stableContext, plan, () -> {
            var pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(), anchor.entity() == null ? null : anchor.entity().getUUID());
        }, new ThermalWeaponExecution(context, anchor, process), ignored -> {
        }).billing(TriggerMana.of(stableContext), true));
    }
}
