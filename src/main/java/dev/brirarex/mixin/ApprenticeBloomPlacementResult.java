/*
 * Accessor interface that exposes the healing bloom placement result's block position, center
 * point and placement box. Callers cast a PlacementResult instance to this interface to read those
 * three fields.
 */
package dev.brirarex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomPlacementHelper$PlacementResult",
        remap = false)
public interface ApprenticeBloomPlacementResult {
    @Accessor("blockPos")
    BlockPos briraRex$block();

    @Accessor("center")
    Vec3 briraRex$center();

    @Accessor("placementBox")
    AABB briraRex$box();
}
