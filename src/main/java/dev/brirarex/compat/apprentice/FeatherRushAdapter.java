/*
 * Runs feather rush as a channelled wing session at an anchor. applyAt refuses when there is no
 * anchor or the actor already owns a live wing nearby, then plans a session that lasts the cast
 * time scaled by duration. start spawns the wing and restricts the anchor entity's movement. Each
 * tick re-poses the wing, re-bills every 10 ticks, runs the spell's channel tick and, for a
 * non-player anchor entity, holds it in the air. close runs the spell's completion, restores
 * gravity and releases the wing. The wing, a MagicData made per applyAt and the FeatherScope are
 * shared by all three.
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

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.List;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRush;
import jp.aquafactory.apprenticecodex.spell.featherrush.FeatherRushWingEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class FeatherRushAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution raw, HitResult hit) {
        ExecutionAnchor anchor = ApprenticeAnchors.beneficial(raw, hit);
        if (anchor == null) return false;
        Resolution ctx = raw.withTarget(hit).withExecutor(anchor.entity());
        // With no anchor entity, the caster acts as the wing's owner.
        LivingEntity actor = anchor.entity() == null ? ctx.caster() : anchor.entity();
        // Applies only to entity anchors: a live wing owned by the same actor, found within the
        // actor's box grown by 4 blocks, blocks a second cast; owners are compared by reference.
        if (anchor.entity() != null && !ctx.world().getEntitiesOfClass(FeatherRushWingEntity.class,
                actor.getBoundingBox().inflate(4.0), e -> !e.isRemoved() && e.getOwner() == actor).isEmpty())
            return false;

        // Cast time is scaled by the resolution's duration and converted by EffectResources.ticks.
        int duration = EffectResources.ticks(ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        FeatherScope scope = new FeatherScope(ctx, anchor);
        FeatherRush spell = (FeatherRush) ctx.spell();
        // A fresh MagicData is passed to both the channel tick and the completion, so they share
        // state only within this cast.
        MagicData data = new MagicData();

        CastExecution driver = new CastExecution() {
            FeatherRushWingEntity wing;
            int age;
            boolean gravityApplied;
            // Recorded before anything changes gravity, so close can write it back.
            boolean originalGravity;
            // Set only after a successful spawn; close checks it to decide whether to run the
            // completion.
            boolean started;

            @Override public List<ExecutionClaim> claims(CastSession s) {
                // The channel claim is taken on the actor, which is the anchor entity here.
                return anchor.entity() == null ? List.of() : List.of(ExecutionClaim.channel(actor));
            }

            @Override public boolean start(CastSession s) {
                wing = new FeatherRushWingEntity(EntityRegistry.FEATHER_RUSH_WING.get(),
                        ctx.world(), actor);
                ((AnchoredWeaponState) wing).briraRex$anchor(anchor);
                FeatherWingPose.place(wing, anchor);
                wing.setOldPosAndRot();
                originalGravity = actor.isNoGravity();
                // If the spawn fails, started stays false and movement is never restricted.
                if (!EffectResources.spawnOnce(ctx, wing, duration + 1)) return false;
                started = true;
                // The restriction is keyed by session id, and close ends it under the same id.
                MovementRestrictions.begin(anchor.entity(), s.id(), duration);
                return true;
            }

            @Override public boolean tick(CastSession s) {
                if (wing.isRemoved() || !anchor.valid(ctx.world(), ctx.context())) return true;
                // Re-bill the session every 10 ticks; stop once it can no longer be paid.
                if (age > 0 && age % 10 == 0 && !s.activate(() -> true)) return true;
                // age counts completed ticks, so the re-bill above first happens on the eleventh
                // tick (age 10), then on the 21st, and so on.
                age++;
                FeatherWingPose.place(wing, anchor);
                scope.run(() -> EffectResources.paidChildren(ctx, 120, () -> {
                    spell.onCastTickWithWeapon(ctx.world(), ctx.level(), actor, data, wing);
                    return true;
                }));
                // Only non-player anchor entities are held in the air.
                if (anchor.entity() != null && !(actor instanceof Player)) {
                    // Suspension happens only in open air, and not while swimming, climbing,
                    // riding, gliding or sneaking.
                    boolean suspend = !actor.onGround() && !actor.isInWaterOrBubble()
                            && !actor.onClimbable() && !actor.isPassenger()
                            && !actor.isFallFlying() && !actor.isSwimming()
                            && !actor.isShiftKeyDown();
                    if (suspend) {
                        // Clearing the fall distance keeps the hover from building up fall damage.
                        actor.fallDistance = 0.0F;
                        actor.setNoGravity(true);
                        gravityApplied = true;
                        Vec3 v = actor.getDeltaMovement();
                        // Only downward speed is cancelled; upward and horizontal motion are kept.
                        if (v.y < 0.0) actor.setDeltaMovement(v.x, 0.0, v.z);
                    } else if (gravityApplied) {
                        actor.setNoGravity(originalGravity);
                        gravityApplied = false;
                    }
                }
                return false;
            }

            @Override public void close(CastSession s, CastSession.EndReason reason) {
                // Movement restrictions are lifted for every end reason, before any other check.
                MovementRestrictions.end(anchor.entity(), s.id());
                // If the wing never spawned, the spell's completion is skipped and any wing that
                // was created is discarded.
                if (wing == null || !started) {
                    if (wing != null) wing.discard();
                    return;
                }
                scope.run(() -> spell.onCastCompleteWithWeapon(ctx.world(),
                        ctx.level(), actor, data, true, wing));
                // Writes back the recorded gravity when this session changed it, or when the
                // entity had no gravity to begin with.
                if (anchor.entity() != null && (gravityApplied || originalGravity))
                    actor.setNoGravity(originalGravity);
                wing.releaseWeapon();
            }
        };
        // The aim is sampled from the anchor on each call and carries the anchor entity's UUID, or
        // null.
        return CastSessions.start(new CastSession(ctx.world(), ctx.context(), plan, () -> {
            ExecutionAnchor.Pose pose = anchor.sample();
            return new CastAim(pose.origin(), pose.direction(),
                    anchor.entity() == null ? null : anchor.entity().getUUID());
        }, driver, drops -> {}).billing(TriggerMana.of(ctx.context()), true));
    }
}
