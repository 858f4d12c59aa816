/*
 * Wraps the server tick and the anti-magic reaction of star and moon entities. Each call runs
 * inside CelestialOrigin.run with the entity itself passed in.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.CelestialOrigin;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.illuminatestellar.IlluminateStellarStarEntity",
        "jp.aquafactory.apprenticecodex.spell.uniteluna.UniteLunaMoonEntity"
}, remap = false)
public abstract class ApprenticeCelestialTickMixin {
    @WrapMethod(method = "tickServer", remap = false)
    private void briraRex$tick(Operation<Void> original) {
        CelestialOrigin.run((Entity) (Object) this, original::call);
    }

    @WrapMethod(method = "onAntiMagic", remap = false)
    private void briraRex$counter(MagicData data, Operation<Void> original) {
        // Anti-magic handling is wrapped the same way as ticking, so code reached from onAntiMagic
        // runs in the same CelestialOrigin scope as code reached from tickServer.
        CelestialOrigin.run((Entity) (Object) this, () -> original.call(data));
    }
}
