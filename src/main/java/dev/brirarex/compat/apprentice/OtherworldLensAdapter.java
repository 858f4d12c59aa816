/*
 * Checks a block face as a lens placement spot and then starts a cast session that drives a
 * LensExecution. The player and block hit are chosen in one of two ways. A direct block hit by a
 * server-player caster is re-verified with a ray clip from that player's eyes. Otherwise a
 * beneficial anchor must be a server player, whose own look ray picks the block. Both ways end in
 * shared checks on the cell in front of the face: chunk, world border, interaction and item-use
 * permission. After that the execution is prepared and the session is started with trigger-mana
 * billing.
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
import dev.brirarex.mixin.ApprenticeLensAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Runs the lens placement through a cast session. */
public final class OtherworldLensAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        // The reach comes from the spell accessor; both paths allow 0.25 blocks of slack beyond
        // it.
        double range = ApprenticeLensAccess.briraRex$range();
        ServerPlayer player;
        BlockHitResult blockHit;

        if (hit instanceof BlockHitResult block
                && hit.getType() == HitResult.Type.BLOCK
                && ctx.caster() instanceof ServerPlayer caster) {
            player = caster;
            Vec3 eyes = player.getEyePosition();
            Vec3 delta = block.getLocation().subtract(eyes);
            // Rejects NaN or infinite distances and hits farther than range plus 0.25. With range
            // 5 the limit is 5.25² = 27.5625. Also rejects points almost at the eyes, where
            // normalize has no usable direction, and unloaded chunks for the block or its face
            // neighbour.
            if (!Double.isFinite(delta.lengthSqr())
                    || delta.lengthSqr() > (range + 0.25) * (range + 0.25)
                    || delta.lengthSqr() < 1.0E-8
                    || !ctx.world().hasChunkAt(block.getBlockPos())
                    || !ctx.world().hasChunkAt(block.getBlockPos().relative(block.getDirection()))) {
                return false;
            }
            // The ray is extended 0.05 past the hit along its own direction so the clip reaches
            // the face. It must then land on the same block and face, within 0.25 blocks (0.0625
            // squared), so a hit hidden behind another block fails.
            BlockHitResult clip = ctx.world().clip(new ClipContext(eyes,
                    block.getLocation().add(delta.normalize().scale(0.05)),
                    ClipContext.Block.OUTLINE,
                    ClipContext.Fluid.NONE,
                    player));
            if (clip.getType() != HitResult.Type.BLOCK
                    || !clip.getBlockPos().equals(block.getBlockPos())
                    || clip.getDirection() != block.getDirection()
                    || clip.getLocation().distanceToSqr(block.getLocation()) > 0.0625) {
                return false;
            }
            blockHit = block;
        } else {
            ExecutionAnchor anchor = ApprenticeAnchors.beneficial(ctx, hit);
            if (anchor == null || !(anchor.entity() instanceof ServerPlayer caster)) {
                return false;
            }
            player = caster;
            // The look ray ignores fluids and uses the same range plus 0.25.
            if (!(player.pick(range + 0.25, 1.0F, false) instanceof BlockHitResult block)
                    || block.getType() != HitResult.Type.BLOCK) {
                return false;
            }
            blockHit = block;
        }

        BlockPos origin = blockHit.getBlockPos();
        // The cell in front of the hit face is where permission and border checks apply, not the
        // hit block itself.
        BlockPos first = origin.relative(blockHit.getDirection());
        if (!ctx.world().hasChunkAt(origin)
                || !ctx.world().hasChunkAt(first)
                || !ctx.world().getWorldBorder().isWithinBounds(first)
                || !ctx.world().mayInteract(player, first)
                || !player.mayUseItemAt(first, blockHit.getDirection(),
                player.getMainHandItem())) {
            return false;
        }

        // The session's resolution targets the original hit but executes as the chosen player,
        // which may be the anchor rather than the caster.
        Resolution cast = ctx.withTarget(hit).withExecutor(player);
        // Duration scales the spell's cast time before conversion to ticks; the same tick count
        // goes to both execution and plan.
        int ticks = EffectResources.ticks(
                ctx.spell().getCastTime(ctx.level()) * ctx.duration());
        LensExecution execution = new LensExecution(cast, player, blockHit, ticks);
        // A failed prepare ends the cast before any session is created or billed.
        if (!execution.prepare()) {
            return false;
        }
        CastPlan plan = new CastPlan(ctx.definition().glyphId(),
                ctx.definition().spellId(), ctx.level(), (float) ctx.power(),
                new CastModifiers(0, 1.0), ticks);
        // The aim supplier reads the player's eyes and look vector on each call, so it follows
        // later movement; the result callback ignores its argument, and the return value is
        // whatever start reports.
        return CastSessions.start(new CastSession(ctx.world(), cast.context(), plan,
                () -> new CastAim(player.getEyePosition(), player.getLookAngle(),
                        player.getUUID()),
                execution, result -> {}).billing(TriggerMana.of(cast.context()), true));
    }
}
