/*
 * Lets CatchFlameAdapter choose the catch flame spell's target.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.CatchFlameAdapter;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.catchflame.CatchFlame", remap = false)
public abstract class ApprenticeCatchTargetMixin {
    @Inject(method = "resolveCastTarget", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$target(
            Level world, LivingEntity caster, CallbackInfoReturnable<Object> cir) {
        // A non-null hit is converted by nativeTarget and returned at once, so the spell's own
        // resolution is skipped. When target() gives null, resolveCastTarget runs normally.
        HitResult hit = CatchFlameAdapter.target();
        if (hit != null) {
            cir.setReturnValue(CatchFlameAdapter.nativeTarget(hit));
        }
    }
}
