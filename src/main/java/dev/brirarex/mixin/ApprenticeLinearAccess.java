/*
 * Exposes two private helpers of the LinearBuild spell through Mixin invokers: one returns an
 * integer placement cost for an actor, the other tests whether a block position lies in that
 * actor's axis range.
 */
package dev.brirarex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokers for LinearBuild's private per-placement cost and axis-range helpers.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.linearbuild.LinearBuild", remap = false)
public interface ApprenticeLinearAccess {

    /**
     * Calls getAdditionalPlaceManaCost on the spell instance this interface is cast from.
     */
    @Invoker("getAdditionalPlaceManaCost")
    int briraRex$cost(LivingEntity actor);

    @Invoker("isWithinAxisRange")
    boolean briraRex$range(LivingEntity actor, BlockPos position);
}
