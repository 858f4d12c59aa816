/*
 * Validates a resolved hit for an Apprentice machine spell and, when every check passes, starts a
 * cast session that drives a MachineExecution. applyAt first picks an execution anchor from the
 * hit. A living entity allowed to execute becomes the anchor itself. Any other entity becomes the
 * target, with the caster's eyes as anchor. A block uses a beneficial anchor for the wheel and the
 * caster for the saw or drill. It then checks the anchor and chunk loading, finds a ground point
 * for the wheel or checks breakability for the other kinds, turns cast time into ticks, and passes
 * a Resolution, a plan and an aim supplier to CastSessions.start with trigger-mana billing; every
 * false return means no session was started.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.CastAim;
import dev.brirarex.casting.CastModifiers;
import dev.brirarex.casting.CastPlan;
import dev.brirarex.casting.CastSession;
import dev.brirarex.casting.CastSessions;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeWheelAccess;

import jp.aquafactory.apprenticecodex.utility.CombatTools;
import jp.aquafactory.apprenticecodex.utility.RaycastTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Validates Apprentice machine launches and starts their cast sessions. */
public final class MachineAdapter implements LocationSpellAdapter {
    /**
     * Selects the wheel, saw or drill rules: where the weapon spawns, whether a block aim needs a
     * player, and which machine MachineExecution creates.
     */
    private final MachineKind kind;

    public MachineAdapter(MachineKind kind) {
        this.kind = kind;
    }

    @Override
    public boolean applyAt(Resolution raw, HitResult hit) {
        // Retargets the resolution at this hit; every later caster, world and context lookup reads
        // from ctx.
        var ctx = raw.withTarget(hit);
        // entity and blockHit stay null unless the hit becomes a combat target or a block target,
        // and MachineExecution later uses whichever one is set.
        Entity entity = null;
        BlockHitResult blockHit = null;
        ExecutionAnchor anchor;
        if (hit instanceof EntityHitResult entityHit) {
            // A living entity that the context lets execute becomes the executor, anchored at its
            // eyes; it is not a target, so entity stays null on this path.
            if (entityHit.getEntity() instanceof LivingEntity living
                    && ExecutionAnchor.mayExecute(ctx.context(), living)) {
                anchor = ExecutionAnchor.entity(living, ExecutionAnchor.Basis.EYES, Vec3.ZERO);
            } else {
                // Otherwise the hit entity is the target: a dead entity, an ally of the caster or
                // an entity that is no valid combat target for the damage owner rejects the
                // launch.
                entity = entityHit.getEntity();
                if (!entity.isAlive()
                        || Allies.areAllies(ctx.caster(), entity)
                        || !CombatTools.isValidCombatTarget(entity, ctx.damageOwner())) return false;
                anchor = ExecutionAnchor.entity(ctx.caster(), ExecutionAnchor.Basis.EYES, Vec3.ZERO);
            }
        } else if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            // Only players may aim a saw or drill at a block.
            if (kind != MachineKind.WHEEL && !(ctx.caster() instanceof ServerPlayer)) return false;
            blockHit = block;
            // The wheel anchor can come back null, which the validity check below rejects.
            anchor = kind == MachineKind.WHEEL
                    ? ApprenticeAnchors.beneficial(ctx, hit)
                    : ExecutionAnchor.entity(ctx.caster(), ExecutionAnchor.Basis.EYES, Vec3.ZERO);
        } else return false;
        // A missing or invalid anchor rejects the launch before any placement work.
        if (anchor == null || !anchor.valid(ctx.world(), ctx.context())) return false;
        // An entity target must share the caster's world and stand in a loaded chunk.
        if (entity != null && (entity.level() != ctx.world()
                || !ctx.world().hasChunkAt(entity.blockPosition()))) return false;
        // Radius 2 is in blocks: chunks covering two blocks either side on X and Z must be loaded.
        if (blockHit != null && !MachineBinding.loaded(ctx.world(), blockHit.getBlockPos(), 2)) return false;

        // Falls back to the caster when the anchor carries no entity.
        LivingEntity executor = anchor.entity() == null ? ctx.caster() : anchor.entity();
        Vec3 wheelGround = null;
        if (kind == MachineKind.WHEEL) {
            // Spawn just outside the hit face, on the target, or where the executor's ray lands.
            Vec3 spawned;
            if (blockHit != null) {
                Direction face = blockHit.getDirection();
                // Pushing 0.6 from the block center along the face normal lands 0.1 past the face;
                // e.g. the top face of block (0,64,0) gives (0.5,65.1,0.5).
                spawned = blockHit.getBlockPos().getCenter().add(
                        face.getStepX() * 0.6, face.getStepY() * 0.6, face.getStepZ() * 0.6);
            } else if (entity != null) {
                spawned = entity.position();
            } else {
                // Reached only when a living executor became the anchor, so the spawn point comes
                // from that executor's own aim.
                var pose = anchor.sample();
                Vec3 end = pose.origin().add(pose.direction().scale(8.0));
                AABB span = new AABB(pose.origin(), end);
                // The chunks spanned by the 8-block aim ray must be loaded before raycasting.
                if (!ctx.world().hasChunksAt(
                        BlockPos.containing(span.minX, span.minY, span.minZ),
                        BlockPos.containing(span.maxX, span.maxY, span.maxZ))) return false;
                // The filter skips the executor so the ray cannot stop on the caster's own body.
                var ray = RaycastTools.raycast(executor, pose.direction(), 8.0, 8.0, 0.6,
                        candidate -> candidate != executor);
                if (ray.hitType() == RaycastTools.TargetType.BLOCK && ray.hitBlock() != null) {
                    Vec3 center = ray.hitBlock().getCenter();
                    Vec3 offset = ray.hitPosition().subtract(center);
                    // The face nearest the hit offset from the block center gets the same 0.6 push
                    // used for a direct block hit.
                    Direction face = Direction.getNearest(offset.x, offset.y, offset.z);
                    spawned = center.add(
                            face.getStepX() * 0.6, face.getStepY() * 0.6, face.getStepZ() * 0.6);
                } else {
                    // With no block hit, the weapon spawns wherever the raycast reports its hit
                    // position.
                    spawned = ray.hitPosition();
                }
            }
            // The spawn point must be loaded before ground placement reads the world around it.
            if (!MachineBinding.loaded(
                    ctx.world(), BlockPos.containing(spawned), 2)) return false;
            // MachinePlacement.at derives the ground point from the spawn point, using the spell's
            // ground lookup through the mixin accessor; an empty result becomes null and rejects.
            wheelGround = MachinePlacement.at(spawned, () ->
                    ((ApprenticeWheelAccess) ctx.spell()).briraRex$ground(ctx.world(), executor))
                    .orElse(null);
            // Both the ground point and the point four blocks above it must be loaded.
            if (wheelGround == null || !MachineBinding.loaded(
                    ctx.world(), BlockPos.containing(wheelGround), 2)
                    || !MachineBinding.loaded(ctx.world(),
                            BlockPos.containing(wheelGround.add(0, 4, 0)), 2)) return false;
        } else if (blockHit != null && !MachineBinding.breakable(ctx, kind, executor, blockHit.getBlockPos())) {
            return false;
        }
        // Duration in ticks is the spell's cast time at this level multiplied by the duration
        // stat, converted by EffectResources.ticks.
        int ticks = EffectResources.ticks(
                ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        // The execution context names the anchor entity as executor; it is null when the anchor is
        // not entity-based.
        CastContext executionContext = ctx.context().withExecutor(anchor.entity());
        CastPlan plan = new CastPlan(ctx.definition().glyphId(), ctx.definition().spellId(),
                ctx.level(), (float) ctx.power(), new CastModifiers(0, 1.0), ticks);
        // The execution gets a new Resolution on the executor context, so the weapon runs as the
        // executor and not under the retargeted ctx.
        MachineExecution execution = new MachineExecution(
                new Resolution(ctx.world(), executionContext, ctx.spell(), ctx.definition(), ctx.stats()),
                anchor, kind, entity, blockHit, wheelGround, ticks);
        // The aim supplier samples the anchor on every call, so aim follows the anchor as it
        // moves; the UUID is null without an anchor entity, and the end callback does nothing.
        return CastSessions.start(new CastSession(ctx.world(), executionContext, plan, () -> {
                    var pose = anchor.sample();
                    return new CastAim(pose.origin(), pose.direction(),
                            anchor.entity() == null ? null : anchor.entity().getUUID());
                }, execution, reason -> {
                }).billing(TriggerMana.of(executionContext), true));
    }
}
