/*
 * Makes Apprentice's phalanx weaponry read the actor's head yaw instead of body yaw in its thrust,
 * guard and attack-standby rotation methods while a holy defense is current.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.brirarex.compat.apprentice.HolyDefenses;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxWeaponryEntity",
        remap = false)
public abstract class ApprenticePhalanxFacingMixin {

    @ModifyExpressionValue(method = {"tickThrust", "applyGuardRotation",
            "applyAttackStandbyRotation"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"),
            remap = false)
    private float briraRex$yaw(float original, @Local(argsOnly = true) LivingEntity actor) {
        // Outside a current holy defense the body yaw read by the original code is kept; the actor
        // is taken from the method's own LivingEntity argument.
        return HolyDefenses.current() == null ? original : actor.getYHeadRot();
    }
}
