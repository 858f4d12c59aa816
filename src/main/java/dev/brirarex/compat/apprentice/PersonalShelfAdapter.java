/*
 * Places a personal shelf chest for the casting server player near the hit. On a block hit the
 * chest goes into the hit block if that block is replaceable, otherwise into the neighbour on the
 * hit face. On an entity hit it goes into the entity's own block, treated as facing up. After
 * reach and world checks the block is placed as the player, and its block entity is set up with
 * the owner, the sneaking flag and a facing.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.registry.BlockRegistry;
import jp.aquafactory.apprenticecodex.spell.personalshelf.PersonalShelfChestBlockEntity;
import jp.aquafactory.apprenticecodex.utility.BlockTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Places the personal shelf chest owned by the casting player. */
public final class PersonalShelfAdapter implements LocationSpellAdapter {

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        // Owner data needs a server player, so any other caster fails.
        if (!(ctx.caster() instanceof ServerPlayer player)) {
            return false;
        }

        Direction face;
        BlockPos target;
        if (hit instanceof BlockHitResult block && hit.getType() == HitResult.Type.BLOCK) {
            face = block.getDirection();
            // The chunk is checked before the block state is read to choose between the hit block
            // and its neighbour.
            if (!ctx.world().hasChunkAt(block.getBlockPos())) {
                return false;
            }
            target = ctx.world().getBlockState(block.getBlockPos()).canBeReplaced()
                    ? block.getBlockPos()
                    : block.getBlockPos().relative(face);
        } else if (hit instanceof EntityHitResult entity) {
            target = entity.getEntity().blockPosition();
            face = Direction.UP;
        } else {
            return false;
        }

        // The target must lie within 8 blocks of the player on each axis.
        if (Math.abs(target.getX() - player.getX()) > 8
                || Math.abs(target.getY() - player.getY()) > 8
                || Math.abs(target.getZ() - player.getZ()) > 8
                || !ctx.world().hasChunkAt(target)
                || !ctx.world().getWorldBorder().isWithinBounds(target)
                || ctx.world().isOutsideBuildHeight(target)
                || !ctx.world().getBlockState(target).canBeReplaced()) {
            // The player's coordinates are doubles while the target's are whole numbers, so a
            // player at x 10.7 and a target at x 19 differ by 8.3 and are rejected.
            return false;
        }

        BlockState state = BlockRegistry.PERSONAL_SHELF_CHEST.get()
                .defaultBlockState();
        // Placement goes through the helper as the player and may refuse; a refusal fails the cast
        // before any setup.
        if (!BlockTools.tryPlaceBlockByEntity(ctx.world(), player, target, state, face)) {
            return false;
        }
        // Setup needs the shelf block entity at the target; any other block entity, or none,
        // returns false.
        if (!(ctx.world().getBlockEntity(target)
                instanceof PersonalShelfChestBlockEntity shelf)) {
            return false;
        }

        // The sneak state at cast time is passed through, and the facing is the reverse of the hit
        // face: a top-face hit gives DOWN.
        shelf.setShelfData(player, player.isShiftKeyDown(), face.getOpposite());
        // The life range of 8.0 equals the 8-block reach bound used above.
        shelf.setLifeRange(8.0D);
        Vec3 center = target.getCenter();
        ctx.world().sendParticles(ParticleTypes.REVERSE_PORTAL,
                center.x, center.y, center.z, 32, 0.5D, 0.5D, 0.5D, 0.05D);
        return true;
    }
}
