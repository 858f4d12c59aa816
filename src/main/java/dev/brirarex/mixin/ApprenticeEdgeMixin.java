/*
 * Hooks the edge dancer spell in two places. Its computed duration is passed through
 * BoundWeaponScope.duration. At the start of onCast, the caster's persistent tag
 * irons_nouveau_edge_dancer is removed.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.BoundWeaponScope;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Routes the duration through the bound weapon scope and clears stored edge dancer state on cast. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.edgedancer.EdgeDancer", remap = false)
public abstract class ApprenticeEdgeMixin {
    @WrapMethod(method = "getDuration", remap = false)
    private int briraRex$duration(int rank, LivingEntity actor, Operation<Integer> original) {
        // The target's own duration is computed first and then handed to
        // BoundWeaponScope.duration, which returns the final value.
        return BoundWeaponScope.duration(original.call(rank, actor));
    }

    /**
     * Injected at HEAD, so the tag is gone before any of the target's cast logic runs; removing a
     * key that is absent does nothing.
     */
    @Inject(method = "onCast", at = @At("HEAD"), remap = false)
    private void briraRex$native(Level world, int rank, LivingEntity actor, CastSource source,
            MagicData data, CallbackInfo ci) {
        // Clear any leftover edge dancer state before the cast starts.
        actor.getPersistentData().remove("irons_nouveau_edge_dancer");
    }
}
