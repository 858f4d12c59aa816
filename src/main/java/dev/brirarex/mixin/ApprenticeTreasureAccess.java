/*
 * Exposes Treasure Divination's applyCastingMobility as a callable method, so other code can apply
 * it to a given caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.treasuredivination.TreasureDivination",
        remap = false)
public interface ApprenticeTreasureAccess {
    @Invoker("applyCastingMobility")
    void briraRex$mobility(LivingEntity caster);
}
