/*
 * Lets HolyDefenses override the direction a caster is treated as facing in the force field and
 * mystic shield defense events. Each getLookAngle result inside the listed geometry methods is
 * replaced by the direction of the defense HolyDefenses.facing returns. Those methods cover the
 * shield center, horizontal facing, stored-damage release, and melee and ranged intercept points.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.sugar.Local;

import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.forcefield.ForceFieldDefenseEvent",
        "jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldDefenseEvent"
}, remap = false)
public abstract class ApprenticeDefenseFacingMixin {
    @ModifyExpressionValue(method = {
            "resolveShieldCenter",
            "resolveHorizontalFacing",
            "releaseStoredDamage",
            "getMeleeInterceptPosition",
            "getMeleeInterceptNormal",
            "getRangedInterceptPosition"
    }, at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/LivingEntity;getLookAngle()Lnet/minecraft/world/phys/Vec3;"),
            remap = false)
    private static Vec3 briraRex$look(Vec3 original, @Local(argsOnly = true) LivingEntity caster) {
        // The caster comes from the method's own LivingEntity parameter, so each listed method
        // needs exactly one such parameter. When no defense is found for that caster, the real
        // look vector is kept.
        HolyDefenseExecution defense = HolyDefenses.facing(caster);
        return defense == null ? original : defense.direction();
    }
}
