package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.CelestialOrigin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Runs the server-side tick of a Moon Light Cut charge through its celestial origin.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.moonlight.MoonLightChargeCutEntity",
        remap = false)
public abstract class ApprenticeMoonLightCutMixin {

    /** Covers both the named and the obfuscated resolution of the inherited tick method. */
    @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
    private void briraRex$tick(Operation<Void> original) {
        Entity self = (Entity) (Object) this;
        // Client ticks bypass the celestial origin and run the original directly; only the server
        // tick is wrapped.
        if (self.level().isClientSide) {
            original.call();
            return;
        }
        CelestialOrigin.run(self, () -> original.call());
    }
}
