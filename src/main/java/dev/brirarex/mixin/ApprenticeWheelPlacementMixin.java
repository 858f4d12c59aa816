/*
 * Overrides where Grind Runner summons its base. When MachinePlacement.current() returns a point,
 * resolveSummonBasePosition returns that point immediately and its own body is skipped. When it
 * returns null, the position is computed as usual.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.apprentice.MachinePlacement;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunner",
        remap = false)
public abstract class ApprenticeWheelPlacementMixin {
    @Inject(method = "resolveSummonBasePosition", at = @At("HEAD"),
            cancellable = true)
    private void briraRex$point(Level world,
            LivingEntity caster, CallbackInfoReturnable<Vec3> cir) {
        Vec3 point = MachinePlacement.current();
        if (point != null)
            cir.setReturnValue(point);
    }
}
