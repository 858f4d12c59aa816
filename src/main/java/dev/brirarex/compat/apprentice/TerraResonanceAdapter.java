/*
 * Starts a terra resonance search from a block chosen by the cast; only server players can cast
 * it. An entity hit on the caster is turned into an 8-block block raycast along their view, and
 * any other entity hit fails. The block hit is then checked against loaded chunks, build height
 * and the world border, packed into BlockTargetData with its face and neighbour, and handed to
 * TerraResonanceJobManager for a pulse pair and a ranged search.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.mixin.ApprenticeTerraAccess;

import jp.aquafactory.apprenticecodex.spell.terraresonance.TerraResonanceJobManager;
import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public final class TerraResonanceAdapter implements LocationSpellAdapter {
    @Override
    public boolean applyAt(Resolution context, HitResult target) {
        if (!(context.caster() instanceof ServerPlayer player)) {
            return false;
        }
        if (target instanceof EntityHitResult entity) {
            if (entity.getEntity() != player) {
                return false;
            }
            // Self-targeted casts search along the player's view for a block.
            var eye = player.getEyePosition();
            var reach = player.getViewVector(1.0F).scale(8.0);
            // clip returns a BlockHitResult of type MISS when nothing is hit, which the type check
            // below rejects.
            target = context.world().clip(new ClipContext(eye, eye.add(reach), ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player));
        }
        if (!(target instanceof BlockHitResult hit) || target.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        var position = hit.getBlockPos();
        // Only act on loaded positions inside the build height and world border.
        if (!context.world().hasChunkAt(position)
                || context.world().isOutsideBuildHeight(position)
                || !context.world().getWorldBorder().isWithinBounds(position)) {
            return false;
        }
        var block = new BlockTargetData();
        var side = hit.getDirection();
        // The target records the hit block and face, plus the neighbouring block on that face with
        // the opposite face as its side.
        block.setTarget(position, side, hit.getLocation(), position.relative(side), side.getOpposite());
        // The true flag shows the prepare message on the action bar instead of in chat.
        player.displayClientMessage(Component.translatable("ui.apprenticecodex.terra_resonance.prepare")
                .withStyle(ChatFormatting.GREEN), true);
        TerraResonanceJobManager.startPulsePair(context.world(), block);
        TerraResonanceJobManager.startSearch(context.world(), player, position, side,
                ((ApprenticeTerraAccess) context.spell()).briraRex$range(context.level(), context.caster()));
        // Returns true once both jobs are started; their outcome is not checked here.
        return true;
    }
}
