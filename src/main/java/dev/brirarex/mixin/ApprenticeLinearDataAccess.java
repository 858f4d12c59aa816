/*
 * Gives outside code write access to the hitBlockPos and hitFace fields of LinearBuild's cast-data
 * class.
 */
package dev.brirarex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Setters for the spell-data instance's anchor block and face.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild$LinearBuildCastData", remap = false)
public interface ApprenticeLinearDataAccess {

    /**
     * A void accessor with one parameter acts as a setter, so calling it assigns hitBlockPos on
     * the cast-data instance it is cast from.
     */
    @Accessor("hitBlockPos")
    void briraRex$position(BlockPos position);

    @Accessor("hitFace")
    void briraRex$face(Direction face);
}
