/*
 * Places a Healing Bloom at a targeted block. It uses the spell's own placement routine to find a
 * valid spot and then checks height, world border, existing blooms and player interaction rights.
 * Only after every check passes does it build, configure and spawn the entity and register it with
 * the bloom manager. Each refusal returns false before anything is spawned.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.AugmentScaling;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeBloomAccess;
import dev.brirarex.mixin.ApprenticeBloomDataAccess;
import dev.brirarex.mixin.ApprenticeBloomPlacementResult;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.Optional;

import jp.aquafactory.apprenticecodex.registry.EntityRegistry;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloom;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomEntity;
import jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomManager;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.HitResult;

/** Block-centered Add-to-Location for Healing Bloom, subject to interaction checks. */
public final class HealingBloomAdapter implements LocationSpellAdapter {
    @Override public boolean applyAt(Resolution ctx, HitResult hit) {
        BlockTargetData target = IcePlacement.target(ctx, hit);
        // A missing target or one without a block position is refused.
        if (target == null || target.getHitBlockPos() == null) return false;
        BlockPos pos = target.getHitBlockPos();
        // Both the target block and the block above it must be in loaded chunks.
        if (!ctx.world().hasChunkAt(pos) || !ctx.world().hasChunkAt(pos.above())) return false;

        ApprenticeBloomAccess access = (ApprenticeBloomAccess)ctx.spell();
        MagicData data = new MagicData();
        HealingBloom.HealingBloomCastData castData = new HealingBloom.HealingBloomCastData();
        data.setAdditionalCastData(castData);
        // A replaceable block is used as the base itself; otherwise the base is the neighbour on
        // the hit face.
        BlockPos base = ctx.world().getBlockState(pos).canBeReplaced() ? pos : pos.relative(target.getHitFace());

        Optional<?> placement = Optional.empty();
        // When the hit face is UP only the base is tried. Other faces also try one block lower, so
        // a bloom aimed at a wall can settle on the block below the base.
        for (int depth = 0; depth <= (target.getHitFace() == Direction.UP ? 0 : 1); depth++) {
            ((ApprenticeBloomDataAccess)castData).briraRex$position(base.below(depth));
            // The spell's restore routine reads the position just written into the cast data and
            // returns a placement if one fits.
            placement = access.briraRex$restore(ctx.world(), data);
            if (placement.isPresent()) break;
        }
        if (placement.isEmpty()) return false;
        ApprenticeBloomPlacementResult result = (ApprenticeBloomPlacementResult)placement.get();
        // The placement block and the block above it must lie inside build height, and the
        // placement block must be inside the world border.
        if (ctx.world().isOutsideBuildHeight(result.briraRex$block().above())
                || !ctx.world().getWorldBorder().isWithinBounds(result.briraRex$block())) return false;
        // A live bloom in the placement box, widened by 0.1, blocks a second one at the same spot.
        if (!ctx.world().getEntitiesOfClass(HealingBloomEntity.class,
                        result.briraRex$box().inflate(0.1D), e -> e.isAlive()).isEmpty()) return false;

        if (ctx.caster() instanceof ServerPlayer player) {
            if (!ctx.world().mayInteract(player, result.briraRex$block())
                    || !ctx.world().mayInteract(player, result.briraRex$block().above())) return false;
            // A player who already has a managed bloom must be sneaking to place another.
            if (HealingBloomManager.hasManagedBloom(player) && !player.isShiftKeyDown()) return false;
        }
        HealingBloomEntity entity = new HealingBloomEntity(
                EntityRegistry.HEALING_BLOOM.get(), ctx.world());
        entity.setOwner(ctx.caster());
        entity.setAnchorPos(result.briraRex$block());
        // The effect range is the spell's range plus the integer part of the AoE radius bonus.
        entity.setEffectRange(access.briraRex$range(ctx.level(), ctx.caster())
                + (int)AugmentScaling.radius(ctx.stats().getAoeMultiplier()));
        entity.setBloomMaxHealth(access.briraRex$health(ctx.level(), ctx.caster()));
        entity.setFruitGrowthInterval(access.briraRex$fruit(ctx.level(), ctx.caster()));
        entity.moveTo(result.briraRex$center().x,
                result.briraRex$center().y, result.briraRex$center().z,
                ctx.caster().getYHeadRot(), 0.0F);
        NaturePayload.bind(entity, ctx.withTarget(hit), result.briraRex$center());
        // Registration happens only after the entity is actually added, and it uses the same sneak
        // state that let the placement through.
        if (!ctx.world().addFreshEntity(entity)) return false;
        if (ctx.caster() instanceof ServerPlayer player) {
            HealingBloomManager.registerBloom(player, entity, player.isShiftKeyDown());
        }
        return true;
    }
}
