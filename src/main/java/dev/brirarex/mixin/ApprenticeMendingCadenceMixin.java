/*
 * Overrides ManaMending's shouldMendThisTick answer while the current channel frame is a repair
 * frame for the same MagicData and the same actor; every other call keeps the spell's own cadence.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.ApprenticeChannelScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Within a matching repair channel frame, mends every ten elapsed ticks. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.manamending.ManaMending", remap = false)
public abstract class ApprenticeMendingCadenceMixin {

    @WrapMethod(method = "shouldMendThisTick", remap = false)
    private boolean briraRex$cadence(int rank, LivingEntity actor, MagicData data,
                                         Operation<Boolean> original) {
        ApprenticeChannelScope.Frame f = ApprenticeChannelScope.current();
        // The identity checks leave other casters and other data on the native rule. Example:
        // elapsed 0 gives false, 10 and 20 give true, and 15 gives false.
        return f != null && f.repair() && f.data() == data && f.actor() == actor
                ? f.elapsed() > 0 && f.elapsed() % 10 == 0
                : original.call(rank, actor, data);
    }
}
