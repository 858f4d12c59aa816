/*
 * Every hook first reads LinearBuildScope.current(), and when that is null the spell's own code
 * runs unchanged, so these changes apply only to casts made inside a scope. The scope supplies the
 * player whose level is checked and the mana handle and perBlock amount used for charging. The
 * hooks write back into the scope's empty flag and placed counter. Line filtering runs on
 * collectLinePositions' result, and tryPlaceAt rechecks the bounds for each position it is given
 * and also requires that the player may interact and use the item there.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.resource.ResourceCharge;
import dev.brirarex.compat.apprentice.LinearBuildScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild;
import jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuildItemSource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Builds the placement line inside a LinearBuildScope: the line stops at the first
 * unloaded or out-of-bounds position, each placement is charged per block, and a
 * charge that finds the pool empty marks the scope empty and places nothing.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild", remap = false)
public abstract class ApprenticeLinearMixin {

    /**
     * Runs at each return of collectLinePositions and replaces the list with its valid prefix.
     * Example: for positions A, B, C where B lies past the world border, the result is [A], and C
     * is dropped even if it is valid.
     */
    @Inject(method = "collectLinePositions", at = @At("RETURN"), cancellable = true, remap = false)
    private void briraRex$loadedLine(CallbackInfoReturnable<List<BlockPos>> cir) {
        LinearBuildScope s = LinearBuildScope.current();
        if (s == null) return;
        Level world = s.player.level();
        List<BlockPos> loaded = new ArrayList<>();
        for (BlockPos pos : cir.getReturnValue()) {
            // Uses break rather than continue, so one failing position ends the line instead of
            // leaving a gap.
            if (!world.hasChunkAt(pos) || world.isOutsideBuildHeight(pos)
                    || !world.getWorldBorder().isWithinBounds(pos)) break;
            loaded.add(pos);
        }
        // The result is always a new list; an empty input, or a first position that fails, gives
        // an empty line.
        cir.setReturnValue(loaded);
    }

    /**
     * Wraps the whole of tryPlaceAt, so returning false without calling original places no block
     * and charges nothing.
     */
    @WrapMethod(method = "tryPlaceAt", remap = false)
    private boolean briraRex$place(Level world, ServerPlayer player, ItemStack template,
                                       LinearBuildItemSource source, BlockPos pos, Direction face,
                                       Optional<BlockState> copy, Operation<Boolean> original) {
        LinearBuildScope s = LinearBuildScope.current();
        if (s == null) {
            return original.call(world, player, template, source, pos, face, copy);
        }
        // The bounds are checked again here because positions reach this method one by one; the
        // two permission checks run only when the position is loaded and in bounds.
        if (!world.hasChunkAt(pos) || world.isOutsideBuildHeight(pos)
                || !world.getWorldBorder().isWithinBounds(pos)
                || !world.mayInteract(player, pos)
                || !player.mayUseItemAt(pos, face, template)) {
            return false;
        }
        // Asks ResourceCharge whether one placement at perBlock can be paid from the scope's
        // account before anything is charged.
        if (new ResourceCharge(s.mana.account(), s.perBlock).affordableCount(1) == 0) {
            s.empty = true;
            return false;
        }
        // The native placement runs inside triggerAmount, and placed is whatever triggerAmount
        // returns, so the counter grows only when that result is true.
        boolean placed = s.mana.triggerAmount(s.perBlock,
                () -> original.call(world, player, template, source, pos, face, copy));
        if (placed) s.placed++;
        return placed;
    }

    // Skips the base spell's onCast while a LinearBuildScope is active.
    @WrapOperation(method = "onCast", at = @At(value = "INVOKE",
            target = "Lio/redspace/ironsspellbooks/api/spells/AbstractSpell;onCast(Lnet/minecraft/world/level/Level;ILnet/minecraft/world/entity/LivingEntity;Lio/redspace/ironsspellbooks/api/spells/CastSource;Lio/redspace/ironsspellbooks/api/magic/MagicData;)V",
            remap = false), remap = false)
    private void briraRex$base(LinearBuild spell, Level world, int rank, LivingEntity actor,
                                   CastSource source, MagicData data, Operation<Void> original) {
        // The scope is read when the call happens, so a cast started without a scope runs the base
        // onCast as usual.
        if (LinearBuildScope.current() == null) {
            original.call(spell, world, rank, actor, source, data);
        }
    }
}
