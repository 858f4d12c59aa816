/*
 * Casts Linear Build at a hit, and only for a server-player caster. A block hit fills cast data
 * with the hit position and face once the chunk is loaded and the spell's range check passes. An
 * entity hit is accepted only when it is the caster itself and the spell's pre-cast conditions
 * hold. onCast then runs inside a LinearBuildScope that uses the spell's own cost as its per-block
 * price.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.mixin.ApprenticeLinearAccess;
import dev.brirarex.mixin.ApprenticeLinearDataAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Runs {@link LinearBuild} under a {@link LinearBuildScope} that bills mana
 * per placed block. It reports the real outcome: a cast that placed nothing
 * counts as not applied.
 */
public final class LinearBuildAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        if (!(ctx.caster() instanceof ServerPlayer player)) return false;
        ApprenticeLinearAccess spell = (ApprenticeLinearAccess) ctx.spell();
        MagicData data = new MagicData();
        if (hit instanceof BlockHitResult blockHit
                && hit.getType() == HitResult.Type.BLOCK) {
            // An unloaded chunk or an out-of-range block rejects the cast before any cast data is
            // built.
            if (!ctx.world().hasChunkAt(blockHit.getBlockPos())
                    || !spell.briraRex$range(player, blockHit.getBlockPos())) {
                return false;
            }
            LinearBuild.LinearBuildCastData cast = new LinearBuild.LinearBuildCastData();
            ((ApprenticeLinearDataAccess) cast).briraRex$position(blockHit.getBlockPos());
            ((ApprenticeLinearDataAccess) cast).briraRex$face(blockHit.getDirection());
            data.setAdditionalCastData(cast);
        } else if (!(hit instanceof EntityHitResult entityHit)
                || entityHit.getEntity() != player
                || !ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(),
                player, data)) {
            // A miss, a hit on another entity or a failed pre-cast check casts nothing.
            return false;
        }
        LinearBuildScope scope = new LinearBuildScope(player,
                TriggerMana.of(ctx.context()), spell.briraRex$cost(player));
        try {
            scope.run(() -> ctx.spell().onCast(ctx.world(), ctx.level(),
                    player, CastSource.NONE, data));
        } finally {
            // The cast data is cleared even if onCast throws, so no position or face stays
            // attached to the MagicData.
            data.setAdditionalCastData(null);
        }
        // A depleted scope shows the message on the action bar, even if some blocks were already
        // placed.
        if (scope.empty) {
            player.displayClientMessage(Component.translatable(
                    "ui.apprenticecodex.linear_build.deplete_mana")
                    .withStyle(ChatFormatting.RED), true);
        }
        // For example, a cast that ran out of mana after placing three blocks still returns true.
        return scope.placed > 0;
    }
}
