/*
 * Mixin invoker onto the earth forge spell. It exposes range and radius per rank and caster, and
 * the block position the effect centers on for a hit position and face. It also exposes the list
 * of positions that can be filled around that center for a given radius.
 */
package dev.brirarex.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.earthforge.EarthForge", remap = false)
public interface ApprenticeEarthAccess {
    @Invoker("getRange")
    double briraRex$range(int rank, LivingEntity actor);

    @Invoker("getRadius")
    int briraRex$radius(int rank, LivingEntity actor);

    @Invoker("resolveCenterPos")
    BlockPos briraRex$center(Level world, BlockPos hit, Direction normal);

    @Invoker("collectPlaceablePositions")
    List<BlockPos> briraRex$positions(Level world, BlockPos center, Direction normal, int radius);
}
