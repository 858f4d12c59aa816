/*
 * Adapts the summoned gun spells to the location spell interface. In single mode each cast fires
 * one shot, so mana, chant time and cooldown are split per shot. Each split uses a configured
 * divisor, or the kind's shot count when the divisor is zero or less; otherwise the full values
 * apply. applyAt resolves a beneficial anchor, works out the shot count and session duration, and
 * starts a CastSession driven by GunExecution, with its aim resampled from the anchor.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.RecastCooldowns;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.config.SpellLevelConfig;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.HitResult;

/** Iron's caster for the summoned gun spells. */
public final class GunAdapter implements LocationSpellAdapter {
    private final GunKind kind;
    private final boolean single;

    public GunAdapter(GunKind kind, boolean single) {
        this.kind = kind;
        this.single = single;
    }

    /**
     * Never below 1. For example, a configured value of 0 with 6 shots gives 6, and 0 with 0 shots
     * gives 1, so the per-shot split always has a positive divisor.
     */
    private int divisor(int configured, AbstractSpell spell, int level,
                        LivingEntity caster) {
        return Math.max(1, configured > 0 ? configured
                : kind.shots(spell, level, caster));
    }

    @Override
    public int manaCost(AbstractSpell spell, int level, LivingEntity caster) {
        // Non-single casts charge the spell's full cost, clamped so a negative cost becomes 0.
        return single ? RecastCooldowns.perShot(spell.getManaCost(level),
                divisor(SpellLevelConfig.GUN_SHOT_MANA_DIVISOR.get(),
                        spell, level, caster)) : Math.max(0, spell.getManaCost(level));
    }

    @Override
    public int chantTicks(AbstractSpell spell, int level, LivingEntity caster, int ticks) {
        return single ? RecastCooldowns.perShot(ticks,
                divisor(SpellLevelConfig.GUN_SHOT_CHANT_DIVISOR.get(),
                        spell, level, caster)) : ticks;
    }

    @Override
    public int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
        // A single shot counts as divisor shots toward the cooldown, while a full volley counts as
        // one.
        return single ? divisor(SpellLevelConfig.GUN_SHOT_COOLDOWN_DIVISOR.get(),
                spell, level, caster) : 1;
    }

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) return false;
        int shots = single ? 1 : kind.shots(ctx.spell(), ctx.level(), ctx.caster());
        // Continuous kinds last the scaled cast time; other kinds use fixed ticks, e.g. QUICK with
        // 6 shots gives 6 * 5 + 8 = 38, and RIFLE gives 10 for a single shot or 40 for 3 shots.
        int duration = kind.continuous()
                ? EffectResources.ticks(ctx.spell().getCastTime(ctx.level()) * ctx.duration())
                : switch (kind) {
                case QUICK -> shots * 5 + 8;
                case RIFLE -> (single ? 0 : shots * 10) + 10;
                case SHOTGUN -> 16;
                case SILENT -> 14;
                case LETHAL -> 22;
                default -> 240;
            };
        // The frame runs with the anchor's entity as executor, and the same frame is used for
        // billing.
        CastContext frame = ctx.withTarget(hit).context().withExecutor(anchor.entity());
        var plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        // The aim supplier resamples the anchor on every call, so the origin and direction follow
        // the anchor while the session runs.
        return CastSessions.start(new CastSession(ctx.world(), frame, plan, () -> {
            ExecutionAnchor.Pose pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(),
                    anchor.entity() == null ? null : anchor.entity().getUUID());
        }, new GunExecution(ctx.withTarget(hit).withExecutor(anchor.entity()),
                        anchor, kind, single, shots), result -> {})
                .billing(TriggerMana.of(frame), true));
    }
}
