/*
 * Starts the phalanx, field or mystic defense as a billed cast session anchored on the entity
 * chosen by the beneficial anchor. A HolyDefenseExecution driver must prepare successfully before
 * the session starts. The session's aim is sampled from the anchor on each request.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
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
import net.minecraft.world.phys.Vec3;

/** Phalanx, field, and mystic defense as session-billed beneficial channels. */
public final class HolyDefenseAdapter implements LocationSpellAdapter {
    public enum Kind { PHALANX, FIELD, MYSTIC }

    private final Kind kind;

    public HolyDefenseAdapter(Kind kind) {
        this.kind = kind;
    }

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ExecutionAnchor.beneficial(ctx.withTarget(hit).context(),
                ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        // A position anchor is refused because the aim supplier reads the anchor entity's UUID.
        if (anchor == null || anchor.entity() == null || !anchor.valid(ctx.world(), ctx.context())) {
            return false;
        }
        Resolution selected = ctx.withTarget(hit).withExecutor(anchor.entity());
        // Cast time always comes from the caster and is scaled by the duration multiplier. The
        // same tick count sizes both the driver and the plan.
        int ticks = EffectResources.ticks(
                ctx.spell().getEffectiveCastTime(ctx.level(), ctx.caster()) * ctx.duration());
        HolyDefenseExecution driver = new HolyDefenseExecution(selected, anchor, kind, ticks);
        if (!driver.prepare()) {
            return false;
        }
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1), ticks);
        return CastSessions.start(new CastSession(ctx.world(), selected.context(), plan,
                () -> new CastAim(anchor.sample().origin(), anchor.sample().direction(),
                        anchor.entity().getUUID()),
                driver, ignored -> {})
                .billing(TriggerMana.of(selected.context()), true));
    }
}
