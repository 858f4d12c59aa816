/*
 * Wraps the beam entity's per-tick update so that on the server the whole original tick runs
 * inside CelestialOrigin.run for this beam.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.CelestialOrigin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.arcanebeam.ArcaneBeamEntity", remap = false)
public abstract class ApprenticeArcaneBeamTickMixin {
    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        Entity beam = (Entity) (Object) this;
        // Client-side ticks run the original tick directly and return without going through
        // CelestialOrigin.
        if (beam.level().isClientSide) {
            original.call();
            return;
        }
        CelestialOrigin.run(beam, () -> original.call());
    }
}
