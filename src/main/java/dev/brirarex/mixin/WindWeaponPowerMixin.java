package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.bridge.Resolution;
import dev.brirarex.compat.wind.WindNativeAction;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Reads Iron Slash weapon damage from the resolved caster during a native action; a resolved
 * caster without an attack damage attribute contributes none. Outside one, the supplied actor
 * is used.
 */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.spells.wind.IronSlashSpell",
    remap = false)
public abstract class WindWeaponPowerMixin {
  @WrapOperation(
      method = "getDamage",
      at = @At(
          value = "INVOKE",
          target = "Lio/redspace/ironsspellbooks/api/util/Utils;getWeaponDamage(Lnet/minecraft/world/entity/LivingEntity;)F"))
  private float briraRex$weapon(LivingEntity actor, Operation<Float> original) {
    Resolution context = WindNativeAction.current();
    // A resolved caster without an attack damage attribute yields 0 instead of being passed to
    // getWeaponDamage.
    if (context != null && context.caster().getAttribute(Attributes.ATTACK_DAMAGE) == null) {
      return 0F;
    }
    // Inside a native action the resolved caster replaces the supplied actor. Outside one, the
    // actor is used as given.
    return original.call(context == null ? actor : context.caster());
  }
}
