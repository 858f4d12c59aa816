/*
 * Finds a free spot near the hit and summons a search beacon there through the native summoning
 * code. The spot is published in a thread-local only while that native call runs. applyAt first
 * derives a desired point from the kind of hit, then tests up to five heights until one passes the
 * range, chunk, build-height, border, permission, collision and entity checks. The previous
 * thread-local value is restored afterwards, so nested calls each see their own point.
 */
package dev.brirarex.compat.apprentice;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.spell.searchbeacon.SearchBeacon;
import jp.aquafactory.apprenticecodex.spell.searchbeacon.SearchBeaconSummoning;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// Summons Apprentice Codex's search beacon through its native summoning code,
/// exposing the chosen placement point through PLACEMENT while it runs.
public final class SearchBeaconAdapter implements LocationSpellAdapter {
    private static final ThreadLocal<Vec3> PLACEMENT = new ThreadLocal<>();

    public static Vec3 placement() { return PLACEMENT.get(); }

    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        // Only a server player can own the beacon; any other caster fails the cast.
        if (!(ctx.caster() instanceof ServerPlayer owner)) return false;
        Vec3 desired;
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            Direction f = block.getDirection();
            // The point is pushed 0.35 out of the hit face and then raised 0.05. Only an upward
            // face adds height, so a hit on the top of a block at y=64 gives 64.4, while a side
            // face keeps y+0.05.
            desired = hit.getLocation().add(f.getStepX() * 0.35,
                    Math.max(0, f.getStepY()) * 0.35 + 0.05, f.getStepZ() * 0.35);
        } else if (hit instanceof EntityHitResult selected) {
            Entity actor = selected.getEntity();
            // For an entity hit, the point lies 4.5 blocks along that entity's view from its eyes.
            desired = actor.getEyePosition().add(ExecutionAnchor.viewDirection(actor).scale(4.5));
        } else desired = hit.getLocation();

        Vec3 position = null;
        // Tries upward offsets of 0, 0.25, 0.5, 0.75 and 1.0 blocks, and keeps the first one that
        // fits.
        for (int i = 0; i < 5; i++) {
            Vec3 p = desired.add(0, i * 0.25, 0);
            BlockPos block = BlockPos.containing(p);
            AABB box = new AABB(p.x - 0.35, p.y, p.z - 0.35,
                    p.x + 0.35, p.y + 1.45, p.z + 0.35);
            // 1024 is 32 squared, so any point more than 32 blocks from the owner is skipped. The
            // 0.7-wide, 1.45-tall box must be free of both blocks and non-spectator entities other
            // than the owner.
            if (owner.position().distanceToSqr(p) > 1024.0 || !ctx.world().hasChunkAt(block)
                    || ctx.world().isOutsideBuildHeight(block)
                    || !ctx.world().getWorldBorder().isWithinBounds(block)
                    || !ctx.world().mayInteract(owner, block)
                    || !ctx.world().noCollision(null, box)
                    || !ctx.world().getEntities(owner, box, EntitySelector.NO_SPECTATORS).isEmpty())
                continue;
            position = p;
            break;
        }
        if (position == null) return false;

        // The outer value is saved so that it can be put back in finally.
        Vec3 old = PLACEMENT.get();
        PLACEMENT.set(position);
        try {
            if (SearchBeaconSummoning.validate(ctx.world(), owner)
                    != SearchBeaconSummoning.Failure.NONE) return false;
            SearchBeacon spell = (SearchBeacon) ctx.spell();
            return SearchBeaconSummoning.summonFromSpell(ctx.world(), owner,
                    spell.getInitialRange(ctx.level(), ctx.caster()),
                    spell.getAdditionalRangePerItem(ctx.level(), ctx.caster())) != null;
        } finally {
            // remove is used when there was no outer value, so no stale entry is left on the
            // thread.
            if (old == null) PLACEMENT.remove(); else PLACEMENT.set(old);
        }
    }
}
