/*
 * Turns a resolved hit into a healing rain cloud entity and keeps it alive as a channelled cast
 * session. applyAt accepts an entity or block hit, checks that the cloud's area is loaded and, for
 * blocks, that a cloud position exists, and only then builds and configures the cloud. It starts a
 * CastSession whose inline CastExecution spawns the cloud on start, renews activation every 10
 * ticks, and adds or lifts a movement restriction depending on an equipped curio. Closing the
 * session lifts the restriction and releases the cloud's weapon. The loaded helper runs both
 * before spawning and on every tick, so the cast ends once the area stops being loaded.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionClaim;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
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
import dev.brirarex.mixin.ApprenticeRainAccess;

import java.util.List;

import jp.aquafactory.apprenticecodex.item.curios.craftsmansdelight.CraftsmansDelight;
import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.gracedrain.GracedRainCloudEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Thin Iron's caster for Graced Rain's cloud entity. */
public final class GracedRainAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        var ctx = raw.withTarget(hit);
        Entity target = hit instanceof EntityHitResult entityHit ? entityHit.getEntity() : null;
        // A BlockHitResult only counts when its type is BLOCK, so a miss yields null here; with no
        // entity either, the method returns false before creating anything.
        BlockPos block = hit instanceof BlockHitResult blockHit
                && hit.getType() == HitResult.Type.BLOCK ? blockHit.getBlockPos() : null;
        if (target == null && block == null) return false;

        var spell = (ApprenticeRainAccess) ctx.spell();
        // Only the augment bonus is truncated before it is added, e.g. a base of 3 and a scaled
        // bonus of 1.7 give 3 + 1 = 4.
        int radius = spell.briraRex$radius(ctx.level(), ctx.caster())
                + (int) AugmentScaling.radius(ctx.stats().getAoeMultiplier());
        Vec3 initial = target != null ? target.position() : block.getCenter();
        if (!loaded(ctx, initial, radius)) return false;
        // A block anchor with no usable cloud position aborts here, before any entity is
        // constructed.
        if (block != null
                && GracedRainCloudEntity.findBlockAnchorCloudPosition(ctx.world(), block).isEmpty())
            return false;

        // Cast time times the resolution's duration factor, converted to ticks; the same value is
        // used for the plan and the spawn lifetime.
        int duration = EffectResources.ticks(
                ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        var cloud = new GracedRainCloudEntity(EntityRegistry.GRACED_RAIN_CLOUD.get(),
                ctx.world(), ctx.caster());
        cloud.setCombatOwnerUuid(ctx.damageOwner().getUUID());
        cloud.setEffectRadiusBlocks(radius);
        cloud.setGrowthIntervalTicks(
                spell.briraRex$growth(ctx.level(), ctx.caster()));
        cloud.setHealAmount(
                spell.briraRex$heal(ctx.level(), ctx.caster()));
        if (target != null) cloud.setFollowTarget(target);
        else cloud.setAnchorBlock(ctx.world(), block);
        // Binding uses the cloud's position as constructed, before it follows a target or anchors
        // to a block.
        NaturePayload.bind(cloud, ctx, cloud.position());

        var plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), duration);
        // age counts ticks since start; movement records whether a restriction is currently
        // applied, so begin and end are only called when the state changes.
        var driver = new CastExecution() {
            int age;
            boolean movement;

            @Override
            public List<ExecutionClaim> claims(CastSession session) {
                return List.of(ExecutionClaim.channel(ctx.caster()));
            }

            @Override
            public boolean start(CastSession session) {
                // The cloud is spawned with two ticks more than the planned duration; if spawning
                // fails, start returns false and nothing else runs.
                if (!EffectResources.spawnOnce(ctx, cloud, duration + 2)) return false;
                updateMovement(session);
                ctx.spell().getCastStartSound().ifPresent(sound -> ctx.world().playSound(null,
                        cloud.blockPosition(), sound, SoundSource.PLAYERS, 0.7F, 1F));
                return true;
            }

            @Override
            public boolean tick(CastSession session) {
                // Returning true ends the session, so any lost cloud, lost permission, dead caster
                // or caster in another level stops the cast.
                if (cloud.isRemoved() || !session.permitted() || !ctx.caster().isAlive()
                        || ctx.caster().level() != ctx.world()) return true;
                if (target != null && (!target.isAlive() || target.isRemoved()
                        || target.level() != ctx.world())) return true;
                if (!loaded(ctx, target == null ? block.getCenter() : target.position(), radius))
                    return true;
                // Activation is renewed at ages 10, 20, 30 and so on, not at age 0; a failed
                // renewal ends the session.
                if (age > 0 && age % 10 == 0) {
                    if (!session.activate(() -> true)) return true;
                    updateMovement(session);
                }
                age++;
                return false;
            }

            private void updateMovement(CastSession session) {
                // Wearing the curio removes the slowdown, and because this is re-checked every 10
                // ticks, equipping or removing it mid-cast takes effect at the next check.
                boolean slow = !CraftsmansDelight.isEquippedBy(ctx.caster());
                if (slow == movement) return;
                movement = slow;
                if (slow) MovementRestrictions.begin(ctx.caster(), session.id(), session.remainingTicks());
                else MovementRestrictions.end(ctx.caster(), session.id());
            }

            @Override
            public void close(CastSession session, CastSession.EndReason reason) {
                // Ended regardless of the movement flag, so any restriction begun by this session
                // is cleared whatever the end reason.
                MovementRestrictions.end(ctx.caster(), session.id());
                cloud.releaseWeapon();
            }
        };
        // The aim is recomputed from the cloud's current position each time it is requested,
        // points straight down, and carries the target's UUID only for entity hits.
        return CastSessions.start(new CastSession(ctx.world(), ctx.context(), plan,
                () -> new CastAim(cloud.position(), new Vec3(0, -1, 0),
                        target == null ? null : target.getUUID()),
                driver, result -> {})
                .billing(TriggerMana.of(ctx.context()), true));
    }

    /**
     * The point must be inside the build height and the world border, and the chunks at the four
     * corners ±radius in x and z must be loaded; for example, radius 4 around (10, 64, 10) checks
     * (6, 6), (6, 14), (14, 6) and (14, 14).
     */
    private static boolean loaded(Resolution ctx, Vec3 center, int radius) {
        BlockPos point = BlockPos.containing(center);
        if (ctx.world().isOutsideBuildHeight(point)
                || !ctx.world().getWorldBorder().isWithinBounds(point)) return false;
        for (int x : new int[]{-radius, radius})
            for (int z : new int[]{-radius, radius})
                if (!ctx.world().hasChunkAt(point.offset(x, 0, z))) return false;
        return true;
    }
}
