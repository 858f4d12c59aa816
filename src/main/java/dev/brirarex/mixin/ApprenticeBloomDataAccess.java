/*
 * Setter accessor for the position field of the nested HealingBloom cast data class, letting
 * outside code write the bloom's BlockPos.
 */
package dev.brirarex.mixin;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloom$HealingBloomCastData", remap = false)
public interface ApprenticeBloomDataAccess {

    @Accessor("position")
    void briraRex$position(BlockPos position);

}
