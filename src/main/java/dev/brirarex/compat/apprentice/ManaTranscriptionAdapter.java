/*
 * Runs the native spell on an anchored server player with throwaway MagicData, and reports success
 * only when the main-hand or off-hand stack differs after the cast.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;

/** Runs the native cast on the anchored player; succeeds if a held item changed. */
public final class ManaTranscriptionAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        var anchor = ApprenticeAnchors.beneficial(ctx, hit);
        // Non-player anchors fail before any cast data is created.
        if (anchor == null || !(anchor.entity() instanceof ServerPlayer player)) return false;
        MagicData data = new MagicData();
        try {
            if (!ctx.spell().checkPreCastConditions(ctx.world(), ctx.level(), player, data)) {
                return false;
            }
            // Copies are taken after the pre-cast check but before onServerPreCast, so the
            // comparison covers changes from both native calls; copying guards against in-place
            // edits to the live stacks.
            ItemStack main = player.getMainHandItem().copy();
            ItemStack off = player.getInventory().offhand.get(0).copy();
            ctx.spell().onServerPreCast(ctx.world(), ctx.level(), player, data);
            ctx.spell().onCast(ctx.world(), ctx.level(), player, CastSource.NONE, data);
            // ItemStack.matches compares item, count and data, so an unchanged pair of hands means
            // failure.
            return !ItemStack.matches(main, player.getMainHandItem())
                    || !ItemStack.matches(off, player.getInventory().offhand.get(0));
        } finally {
            // Resets run even when the check fails or a call throws, so the temporary data never
            // keeps cast state.
            data.resetAdditionalCastData();
            data.resetCastingState();
        }
    }
}
