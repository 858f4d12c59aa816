/*
 * Substitutes the aim inputs of the target firearm helper's assisted-aim resolution. The caster's
 * view direction, eye position and bounding box are each swapped for values from the current
 * TiroScope, or failing that from the current GunBinding's anchor sample; with neither current,
 * the caster's own values are used. TiroScope always takes precedence over GunBinding.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.GunBinding;
import dev.brirarex.compat.apprentice.TiroScope;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.utility.SummonedFirearmTools", remap = false)
public abstract class ApprenticeAssistedAimMixin {
    @WrapOperation(method = "resolveAssistedAim", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getViewVector(F)Lnet/minecraft/world/phys/Vec3;", remap = true), remap = false)
    private static Vec3 briraRex$direction(LivingEntity caster, float partial, Operation<Vec3> original) {
        TiroScope t = TiroScope.current();
        if (t != null) return t.direction();
        // Each wrapper calls sample() on the anchor separately, so direction, origin and box come
        // from separate sample calls.
        GunBinding b = GunBinding.current(); return b == null ? original.call(caster, partial) : b.anchor.sample().direction();
    }

    @WrapOperation(method = "resolveAssistedAim", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getEyePosition(F)Lnet/minecraft/world/phys/Vec3;", remap = true), remap = false)
    private static Vec3 briraRex$origin(LivingEntity caster, float partial, Operation<Vec3> original) {
        TiroScope t = TiroScope.current();
        if (t != null) return t.origin();
        GunBinding b = GunBinding.current(); return b == null ? original.call(caster, partial) : b.anchor.sample().origin();
    }

    @WrapOperation(method = "resolveAssistedAim", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getBoundingBox()Lnet/minecraft/world/phys/AABB;", remap = true), remap = false)
    private static AABB briraRex$bounds(LivingEntity caster, Operation<AABB> original) {
        GunBinding b = GunBinding.current(); AABB box = original.call(caster);
        TiroScope t = TiroScope.current();
        // The box is shifted rather than rebuilt: it moves by the offset from the caster's eye to
        // the substitute origin, so its size is kept. Example: eye at (0, 65, 0) and origin at (3,
        // 66, 0) move the box by (3, 1, 0).
        if (t != null) return box.move(t.origin().subtract(caster.getEyePosition()));
        return b == null ? box : box.move(b.anchor.sample().origin().subtract(caster.getEyePosition()));
    }
}
