/*
 * Resolves a hit to a block cell and places the native lamp block, or the lantern when lantern is
 * set. Entity hits use the entity's own cell. The chosen cell must be loaded, inside the world
 * border and build height, and replaceable. The block must also be able to survive there and be
 * placed on the caster's behalf. Only a successful placement plays the sound and particles and
 * returns true.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.LocationSpellAdapter;
import dev.brirarex.bridge.Resolution;

import jp.aquafactory.apprenticecodex.registry.BlockRegistry;
import jp.aquafactory.apprenticecodex.spell.wizardlamp.WizardlampLanternBlock;
import jp.aquafactory.apprenticecodex.utility.BlockTools;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places the native lamp or lantern block. A replaceable targeted block is used directly;
 * otherwise the cell next to the hit face is used.
 */
public final class HolyLightAdapter implements LocationSpellAdapter {
    private final boolean lantern;

    public HolyLightAdapter(boolean lantern) {
        this.lantern = lantern;
    }

    @Override
    public boolean applyAt(Resolution ctx, HitResult hit) {
        final Direction face;
        final BlockPos pos;
        // A BlockHitResult of type MISS falls through to false. Hitting the east side of stone
        // gives the cell to its east; hitting a replaceable block such as tall grass gives that
        // cell itself.
        if (hit instanceof BlockHitResult b && hit.getType() == HitResult.Type.BLOCK) {
            face = b.getDirection();
            pos =
                    ctx.world().getBlockState(b.getBlockPos()).canBeReplaced()
                            ? b.getBlockPos()
                            : b.getBlockPos().relative(face);
        } else if (hit instanceof EntityHitResult e) {
            // Entity hits target the entity's cell, facing UP.
            pos = e.getEntity().blockPosition();
            face = Direction.UP;
        } else {
            return false;
        }
        // Replaceability is checked again on the final cell, because the neighbour cell chosen for
        // a solid hit may be occupied.
        if (!ctx.world().hasChunkAt(pos)
                || !ctx.world().getWorldBorder().isWithinBounds(pos)
                || ctx.world().isOutsideBuildHeight(pos)
                || !ctx.world().getBlockState(pos).canBeReplaced()) return false;
        BlockState state =
                lantern
                        ? BlockRegistry.WIZARDLAMP_LANTERN.get().defaultBlockState()
                        : BlockRegistry.MAGE_LIGHT_TORCH.get().defaultBlockState();
        // The lantern is waterlogged when its cell holds water, so placing it in water keeps the
        // water. The lamp state is not changed.
        if (lantern)
            state =
                    state.setValue(
                            WizardlampLanternBlock.WATERLOGGED,
                            ctx.world().getFluidState(pos).getType() == Fluids.WATER);
        // Either failure returns false before any sound or particle.
        if (!state.canSurvive(ctx.world(), pos)
                || !BlockTools.tryPlaceBlockByEntity(
                        ctx.world(), ctx.caster(), pos, state, face)) return false;
        ctx.world().playSound(null, pos, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 1.0F, 1.0F);
        Vec3 center = pos.getCenter();
        // Four end-rod and two firework particles appear at the cell centre.
        ctx.world()
                .sendParticles(
                        ParticleTypes.END_ROD,
                        center.x,
                        center.y,
                        center.z,
                        4,
                        0.1,
                        0.1,
                        0.1,
                        0.01);
        ctx.world()
                .sendParticles(
                        ParticleTypes.FIREWORK,
                        center.x,
                        center.y,
                        center.z,
                        2,
                        0.1,
                        0.1,
                        0.1,
                        0.02);
        return true;
    }
}
