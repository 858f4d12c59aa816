/*
 * Drives an Otherworld Lens channel for a viewer toward a stored block hit by feeding the spell's
 * server callbacks a MagicData held by this execution. prepare fills the cast data and runs the
 * spell's safety validation. start runs precast and a first cast tick, then limits movement and
 * syncs the client. tick repeats cast ticks until the duration runs out or a check fails, and
 * close runs completion and resets the state whatever happens. Every callback runs inside
 * LensScope, so LensScope.pick gives validatedPick for this viewer, and cancel sets stopped, which
 * ends the channel at the next check.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionClaim;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastExecution;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.MovementRestrictions;
import dev.brirarex.mixin.ApprenticeLensAccess;
import dev.brirarex.mixin.ApprenticeLensDataAccess;
import dev.brirarex.mixin.ApprenticeLensSafetyAccess;
import dev.brirarex.network.LensStatePayload;
import dev.brirarex.platform.Casters;
import dev.brirarex.platform.ClientPackets;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.List;
import java.util.function.BooleanSupplier;

import jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class LensExecution implements CastExecution, ApprenticeChannelScope.Frame {
    private final Resolution ctx;
    private final ServerPlayer viewer;
    private final BlockHitResult target;
    /**
     * The channel's length in ticks; tick ends it once age reaches this value.
     */
    private final int duration;
    /**
     * A fresh MagicData, so the spell's cast state lives only in this execution.
     */
    private final MagicData data = new MagicData();
    private final OtherworldLens.OtherworldLensCastData castData = new OtherworldLens.OtherworldLensCastData();
    /**
     * Set by start, so close runs onServerCastComplete only after precast has run.
     */
    private boolean started;
    /**
     * Set by cancel, which the spell callbacks can reach through the frame.
     */
    private boolean stopped;
    private int age;

    public LensExecution(Resolution ctx, ServerPlayer viewer, BlockHitResult target,
                         int duration) {
        this.ctx = ctx;
        this.viewer = viewer;
        this.target = target;
        this.duration = duration;
    }

    public boolean prepare() {
        // Stores the hit block, the face, the exact point, the neighbouring block on that face and
        // the opposite face.
        castData.setTarget(target.getBlockPos(), target.getDirection(), target.getLocation(),
                target.getBlockPos().relative(target.getDirection()), target.getDirection().getOpposite());
        data.getSyncedData();
        data.initiateCast(ctx.spell(), ctx.level(), duration, CastSource.NONE, "");
        data.setAdditionalCastData(castData);
        // Returns whether the spell's safety check accepts the target within the lens range.
        return scoped(() -> ApprenticeLensSafetyAccess.briraRex$validate(
                ctx.world(), viewer, castData, ApprenticeLensAccess.briraRex$range()).isPresent());
    }

    // Spell callbacks run inside the scope so LensScope lookups resolve to this instance.
    private boolean scoped(BooleanSupplier action) {
        return LensScope.call(this, action);
    }

    @Override
    public List<ExecutionClaim> claims(CastSession session) { return List.of(ExecutionClaim.channel(viewer)); }

    @Override
    public boolean start(CastSession session) {
        started = true;
        scoped(() -> {
            ctx.spell().onServerPreCast(ctx.world(), ctx.level(), viewer, data);
            return true;
        });
        // If precast left no session id, start returns false.
        if (((ApprenticeLensDataAccess) (Object) castData).briraRex$sessionId() == null) return false;
        scoped(() -> {
            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), viewer, data);
            return true;
        });
        // The first cast tick may already have called cancel.
        if (stopped) return false;
        MovementRestrictions.begin(viewer, session.id(), duration);
        sync(session, duration);
        return true;
    }

    @Override
    public boolean tick(CastSession session) {
        // Ends on cancel, a dead, removed or relocated viewer, loss of permission or alliance, or
        // an unloaded chunk at the target or at its neighbour.
        if (stopped || !viewer.isAlive() || viewer.isRemoved() || viewer.level() != ctx.world()
                || !session.permitted() || !Allies.areAllies(ctx.caster(), viewer)
                || !ctx.world().hasChunkAt(target.getBlockPos())
                || !ctx.world().hasChunkAt(target.getBlockPos().relative(target.getDirection()))) return true;
        age++;
        data.handleCastDuration();
        scoped(() -> {
            ctx.spell().onServerCastTick(ctx.world(), ctx.level(), viewer, data);
            return true;
        });
        if (stopped) return true;
        // Every 10 ticks the session is activated again, at ages 10, 20, 30 and so on, and a false
        // result ends the channel.
        if (age % 10 == 0 && !session.activate(() -> true)) return true;
        // Every 20 ticks the client gets the remaining time; at age 40 of 100 that is 60.
        if (age % 20 == 0) sync(session, Math.max(0, duration - age));
        // A duration of 100 gives 100 ticks here on top of the one run in start.
        return age >= duration;
    }

    private void sync(CastSession session, int remaining) {
        // Fake casters and disconnected players get no packet.
        if (Casters.isFake(viewer) || viewer.hasDisconnected()) return;
        ClientPackets.lens(viewer, new LensStatePayload(
                session.id(), viewer.getId(), ctx.world().dimension().location(), remaining));
    }

    @Override
    public void close(CastSession session, CastSession.EndReason reason) {
        MovementRestrictions.end(viewer, session.id());
        // The finally block clears the client and cast state even when completion throws.
        try {
            // A cast that never started skips completion.
            if (started) scoped(() -> {
                ctx.spell().onServerCastComplete(ctx.world(), ctx.level(), viewer, data,
                        // The last argument marks the cast as cancelled.
                        reason != CastSession.EndReason.COMPLETED
                                && reason != CastSession.EndReason.EXPIRED);
                return true;
            });
        } finally {
            sync(session, 0);
            data.resetAdditionalCastData();
            data.resetCastingState();
        }
    }

    public BlockHitResult target() { return target; }

    // Recheck reach, minimum distance and loaded chunks for the stored target; an invalid pick
    // becomes a miss.
    public HitResult validatedPick() {
        Vec3 start = viewer.getEyePosition();
        Vec3 delta = target.getLocation().subtract(start);
        // Allows 0.25 beyond the spell's range.
        double range = ApprenticeLensAccess.briraRex$range() + 0.25;
        // Every chunk between the eye block and the target block must be loaded.
        AABB span = new AABB(BlockPos.containing(start).getCenter(), target.getBlockPos().getCenter());
        // Non-finite, too long and nearly zero distances all turn into a miss.
        if (!Double.isFinite(delta.lengthSqr()) || delta.lengthSqr() > range * range
                || delta.lengthSqr() < 1.0E-8
                || !ctx.world().hasChunksAt(BlockPos.containing(span.minX, span.minY, span.minZ),
                        BlockPos.containing(span.maxX, span.maxY, span.maxZ))
                || !ctx.world().hasChunkAt(target.getBlockPos().relative(target.getDirection())))
            return BlockHitResult.miss(start, target.getDirection(), target.getBlockPos());
        // The ray runs 0.05 past the target point, so a 10-block ray ends 10.05 from the eyes.
        return ctx.world().clip(new ClipContext(
                start, target.getLocation().add(delta.normalize().scale(0.05)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, viewer));
    }

    @Override public Resolution resolution() { return ctx; }
    @Override public MagicData data() { return data; }
    @Override public LivingEntity actor() { return viewer; }
    @Override public Vec3 eyes() { return viewer.getEyePosition(); }
    @Override public Vec3 direction() { return viewer.getLookAngle(); }
    @Override public int elapsed() { return age; }
    /**
     * The frame reports none of the repair, charge, ray or position modes.
     */
    @Override public boolean repair() { return false; }
    @Override public boolean charge() { return false; }
    @Override public boolean ray() { return false; }
    @Override public boolean atPosition() { return false; }
    @Override public void cancel() { stopped = true; }
    /**
     * This channel has no mana pool to restore.
     */
    @Override public ManaChargePools.Kind restorePool() { return ManaChargePools.Kind.UNSUPPORTED; }
}
