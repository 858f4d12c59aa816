/*
 * Runs Arcane Beam as a cast session driven by a beneficial anchor. applyAt builds a CastPlan
 * whose duration is the spell's effective cast time scaled by the resolution's duration factor. It
 * then starts a CastSession with an aim supplier that samples the anchor and with an anonymous
 * CastExecution. That execution claims a channel on the anchor entity, spawns the beam on start,
 * and re-poses it each tick to follow the anchor. On close it discards the beam, lifts the
 * movement restriction and spends Ender charges if the beam started. Billing uses trigger mana
 * from the selected context.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.execution.ExecutionClaim;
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
import dev.brirarex.mixin.ApprenticeArcaneBeamAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.arcanebeam.ArcaneBeamEntity;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ArcaneBeamAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
        if (anchor == null) {
            return false;
        }
        // selected retargets at the hit and executes as the anchor entity; the spawn, the validity
        // checks and the session all use it.
        Resolution selected = ctx.withTarget(hit).withExecutor(anchor.entity());
        // The cast time is multiplied by the resolution's duration factor before
        // EffectResources.ticks converts it.
        int duration = EffectResources.ticks(ctx.spell().getEffectiveCastTime(ctx.level(), ctx.caster()) * ctx.duration());
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(), ctx.level(),
                (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        CastExecution driver = new CastExecution() {
            ArcaneBeamEntity beam;
            int age;
            boolean started;
            @Override public List<ExecutionClaim> claims(CastSession s) {
                // An anchor without an entity makes no channel claim.
                return anchor.entity() == null ? List.of() : List.of(ExecutionClaim.channel(anchor.entity()));
            }
            private void pose() {
                ExecutionAnchor.Pose pose = anchor.sample();
                // Entity anchors start the beam 0.7 below and 0.75 ahead of the sampled origin.
                // For example, origin (0,65,0) facing +Z gives (0,64.3,0.75). Other anchors use
                // the origin as is.
                Vec3 origin = anchor.entity() == null
                        ? pose.origin()
                        : pose.origin().add(0.0, -0.7, 0.0).add(pose.direction().scale(0.75));
                ApprenticeAnchors.place(beam, origin, pose.direction());
                // The length is updated after placement, so it is measured from the new pose.
                beam.updateLength(32.0F, ctx.world());
            }
            @Override public boolean start(CastSession s) {
                // The anchor is checked again against the selected context before anything spawns.
                if (!anchor.valid(ctx.world(), selected.context())) {
                    return false;
                }
                beam = new ArcaneBeamEntity(EntityRegistry.ARCANE_BEAM.get(), ctx.world(), ctx.damageOwner());
                ApprenticeArcaneBeamAccess access = (ApprenticeArcaneBeamAccess) ctx.spell();
                float damage = access.briraRex$damage(ctx.level(), ctx.caster());
                // Damage grows by the charge percent for each Ender charge. With charge 10 and 3
                // charges the factor is 1 + 10*3/100 = 1.3, so 20 damage becomes 26.
                damage *= 1.0F + access.briraRex$charge(ctx.level(), ctx.caster())
                        * EnderPlatform.charges(ctx.caster()) / 100.0F;
                beam.setDamage(damage);
                beam.setup(816482559, -2132956417, 32.0F, 0.25F);
                pose();
                // Copies the current pose into the previous-tick pose, so the first tick shows no
                // movement from a default position.
                beam.setOldPosAndRot();
                // The beam is bound to the selected resolution and the anchor before spawning.
                CelestialOrigin.bind(beam, selected, anchor);
                if (!EffectResources.spawnOnce(selected, beam, duration + 2)) {
                    return false;
                }
                started = true;
                // Movement is restricted under the session id, and close releases it with the same
                // id.
                MovementRestrictions.begin(anchor.entity(), s.id(), duration);
                ctx.spell().getCastStartSound().ifPresent(sound -> ctx.world().playSound(
                        null, beam.blockPosition(), sound, SoundSource.PLAYERS, 0.7F, 1.0F));
                return true;
            }
            @Override public boolean tick(CastSession s) {
                // Returns true once the beam is missing or removed, or the anchor is no longer
                // valid; it returns false while the beam keeps following.
                if (beam == null || beam.isRemoved() || !anchor.valid(ctx.world(), s.context())) {
                    return true;
                }
                // On every tenth tick (age 10, 20, ...) the session is activated again; a refused
                // activation returns true, like the other stop cases.
                if (++age % 10 == 0 && !s.activate(() -> true)) {
                    return true;
                }
                pose();
                return false;
            }
            @Override public void close(CastSession s, CastSession.EndReason reason) {
                if (beam != null) {
                    beam.discard();
                }
                MovementRestrictions.end(anchor.entity(), s.id());
                // Charges are spent only once the beam has actually started.
                if (started) {
                    EnderPlatform.consumeCharges(ctx.caster());
                }
            }
        };
        // The aim supplier samples the anchor on each call and reports the anchor entity's UUID,
        // or null for anchors without an entity. The final consumer does nothing.
        return CastSessions.start(new CastSession(ctx.world(), selected.context(), plan,
                () -> {
                    ExecutionAnchor.Pose pose = anchor.sample();
                    return new CastAim(pose.origin(), pose.direction(),
                            anchor.entity() == null ? null : anchor.entity().getUUID());
                }, driver, ignored -> {
                }).billing(TriggerMana.of(selected.context()), true));
    }
}
