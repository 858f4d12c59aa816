/*
 * Adjusts the summoned bow entity: its server tick runs inside CelestialOrigin.run for this bow,
 * yaw reads of the owner during ticking and auto-targeting use the head yaw when CelestialOrigin
 * manages the bow, and firing is cancelled before it starts when CelestialOrigin does not allow
 * the target.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.CelestialOrigin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleBowEntity", remap = false)
public abstract class ApprenticeArcherBowMixin {
    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$targets(ServerLevel world, Operation<Void> original) {
        CelestialOrigin.run((Entity) (Object) this, () -> original.call(world));
    }

    /**
     * remap is false for the bow's own methods but true for getYRot, because getYRot is a game
     * method whose name is remapped while the bow's methods are not.
     */
    @WrapOperation(remap = false, method = {"tickOnServer", "searchAutoTarget"}, at = @At(value = "INVOKE", remap = true, target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"))
    private float briraRex$head(LivingEntity owner, Operation<Float> original) {
        return CelestialOrigin.managed((Entity) (Object) this) ? owner.getYHeadRot() : original.call(owner);
    }

    @Inject(remap = false, method = "fire", at = @At("HEAD"), cancellable = true)
    private void briraRex$friendly(Entity target, Level world, CallbackInfo ci) {
        // Cancelling at the head skips the whole fire method, so a rejected target gets no shot at
        // all.
        if (!CelestialOrigin.allowed(target)) ci.cancel();
    }
}
