/*
 * Casts Harvest Moon only onto the casting server player and only when every chunk within its
 * range is loaded. The cast runs inside a HarvestMoonScope sized from the AoE multiplier, and the
 * result reports whether that scope recorded a submission.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeHarvestAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** Add-to-Location for Harvest Moon, cast only on the caster and only when its range is loaded. */
public final class HarvestMoonAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        if (!(ctx.caster() instanceof ServerPlayer player)) return false;
        // The hit must be an entity hit on the caster itself; block hits and other entities are
        // refused.
        if (!(hit instanceof EntityHitResult self)
                || self.getEntity() != player) return false;
        // Try-with-resources closes the scope on every exit, including the early chunk-check
        // return.
        try (HarvestMoonScope scope = new HarvestMoonScope(
                AugmentScaling.radius(ctx.stats().getAoeMultiplier()))) {
            // The range is floored and kept at least 1. For example, 2.7 becomes 2, so the chunks
            // spanning −2 to +2 blocks in x and z around the player must be loaded.
            int range = Math.max(1, (int) Math.floor(((ApprenticeHarvestAccess)ctx.spell())
                    .briraRex$range(ctx.level(), player)));
            BlockPos center = player.blockPosition();
            if (!ctx.world().hasChunksAt(center.offset(-range,0,-range), center.offset(range,0,range))) return false;
            ctx.spell().onCast(ctx.world(), ctx.level(), player, CastSource.NONE, new MagicData());
            // Success depends on whether the spell actually submitted work to the scope, not
            // merely on onCast returning.
            return scope.submitted;
        }
    }
}
