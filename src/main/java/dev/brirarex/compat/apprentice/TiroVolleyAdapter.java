/*
 * Starts a channelled Tiro Volley cast anchored on a beneficial target, firing the native volley
 * every tick while the anchor stays valid. applyAt builds the resolution context, a cast plan and
 * one shared TiroVolley cast data object, then hands a CastSession to CastSessions.start with
 * trigger mana billing. The session samples its aim from the anchor on each call, so the origin
 * follows the anchor as it moves. The anonymous execution restricts the anchor entity's movement
 * from start until close, and close also resets the shared cast data.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.school.SchoolDamage;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MovementRestrictions;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeTiroAccess;
import dev.brirarex.mixin.ApprenticeTiroDataAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.HitResult;

public final class TiroVolleyAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        var anchor = ApprenticeAnchors.beneficial(raw, hit);
        // No usable anchor means nothing is cast and the adapter reports failure.
        if (anchor == null) return false;
        var ctx = raw.withTarget(hit).withExecutor(anchor.entity());
        var schools = SchoolDamage.current();
        var duration = EffectResources.ticks(ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        var data = new TiroVolley.TiroVolleyCastData();
        ((ApprenticeTiroDataAccess) data).briraRex$start(ctx.world().getGameTime());
        var plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
            ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        return CastSessions.start(new CastSession(ctx.world(), ctx.context(), plan, () -> {
            var pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(),
                anchor.entity() == null ? null : anchor.entity().getUUID());
        }, new CastExecution() {
            // Counts spawning ticks so far; it drives the ten-tick reactivation check.
            int age;

            @Override
            public List<ExecutionClaim> claims(CastSession session) {
                return anchor.entity() == null ? List.of()
                    : List.of(ExecutionClaim.channel(anchor.entity()));
            }

            @Override
            public boolean start(CastSession session) {
                var origin = anchor.sample().origin();
                ctx.spell().getCastStartSound().ifPresent(sound -> ctx.world().playSound(null,
                    origin.x, origin.y, origin.z, sound, SoundSource.PLAYERS, 0.7F, 1.0F));
                MovementRestrictions.begin(anchor.entity(), session.id(), duration);
                return true;
            }

            @Override
            public boolean tick(CastSession session) {
                // An invalid anchor finishes the cast at once, before anything spawns.
                if (!anchor.valid(ctx.world(), ctx.context())) return true;
                // Every tenth tick after the first, the session must reactivate: at age 10, 20, 30
                // activation is attempted and a refusal ends the cast, while ages 1 to 9 pass
                // straight through.
                if (age > 0 && age % 10 == 0 && !session.activate(() -> true)) return true;
                age++;
                // Each tick spawns one volley with spell power and native damage scoped to this
                // cast's schools; returning false keeps the session running.
                TiroScope.of(ctx, anchor).run(() -> SpellPower.during(ctx.context(), schools,
                    () -> NativeSpellDamage.during(ctx.context(), schools, () -> EffectResources.paidChildren(
                        ctx, 80, () -> {
                            ((ApprenticeTiroAccess) ctx.spell()).briraRex$spawn(ctx.world(),
                                ctx.level(), ctx.caster(), data);
                            return true;
                        }))));
                return false;
            }

            @Override
            public void close(CastSession session, CastSession.EndReason reason) {
                MovementRestrictions.end(anchor.entity(), session.id());
                data.reset();
            }
        }, ignored -> {}).billing(TriggerMana.of(ctx.context()), true));
    }
}
