/*
 * Places a frost rune trap block at a location spell's hit and arms it. The target's placement
 * position and facing set the block state. Placement is refused if the existing block cannot be
 * replaced, the trap cannot survive there, setBlock fails or no trap block entity appears. The
 * trap is then initialized with owner, visual direction, damage and scaled duration, and
 * FrostRunePower records the current school weights on it.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.mixin.ApprenticeFrostRuneAccess;

import jp.aquafactory.apprenticecodex.registry.BlockRegistry;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlock;
import jp.aquafactory.apprenticecodex.spell.frostrune.FrostRuneTrapBlockEntity;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.HitResult;

public final class FrostRuneAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        BlockTargetData target = IcePlacement.target(ctx, hit);
        if (target == null) return false;
        BlockPos pos = target.getPlacePos();
        Direction face = target.getPlaceFacing();
        BlockState state = BlockRegistry.FROST_RUNE_TRAP.get().defaultBlockState()
                .setValue(FrostRuneTrapBlock.FACING, face);
        if (!ctx.world().getBlockState(pos).canBeReplaced() || !state.canSurvive(ctx.world(), pos)) {
            return false;
        }
        // Flag 3 both notifies neighbours and sends the change to clients.
        if (!ctx.world().setBlock(pos, state, 3)) return false;
        if (!(ctx.world().getBlockEntity(pos) instanceof FrostRuneTrapBlockEntity trap)) {
            return false;
        }
        ApprenticeFrostRuneAccess spell = (ApprenticeFrostRuneAccess) ctx.spell();
        // On floors and ceilings the visual faces opposite the caster's horizontal facing, e.g. a
        // caster facing north gives south; wall runes use DOWN.
        Direction visual = face.getAxis().isVertical()
                ? ctx.caster().getDirection().getOpposite()
                : Direction.DOWN;
        // Duration is the spell's duration times the resolution factor, converted by
        // EffectResources.ticks.
        trap.initialize(ctx.damageOwner(), visual,
                spell.briraRex$damage(ctx.level(), ctx.caster()),
                EffectResources.ticks(spell.briraRex$duration(
                        ctx.level(), ctx.caster()) * ctx.duration()));
        FrostRunePower.bind(trap, ctx);
        return true;
    }
}
