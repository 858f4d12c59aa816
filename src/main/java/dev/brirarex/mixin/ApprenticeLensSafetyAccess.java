/*
 * Exposes the static validate method of the lens target-safety class, calling it with a world,
 * viewer, block target and range. It returns the resulting Optional with an unspecified element
 * type. Mixin replaces the throwing body when it applies the interface.
 */
package dev.brirarex.mixin;

import java.util.Optional;

import jp.aquafactory.apprenticecodex.utility.BlockTargetData;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLensTargetSafety", remap = false)
public interface ApprenticeLensSafetyAccess {
    @Invoker("validate")
    static Optional<?> briraRex$validate(Level world, LivingEntity viewer, BlockTargetData target, double range) { throw new AssertionError(); }
}
