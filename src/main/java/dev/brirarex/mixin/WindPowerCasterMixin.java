package dev.brirarex.mixin;

import dev.brirarex.compat.wind.WindNativeAction;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets the Wind native action replace the caster that spell power is computed for.
 */
@Mixin(value = AbstractSpell.class, remap = false)
public abstract class WindPowerCasterMixin {
  /**
   * At HEAD with argsOnly, the entity parameter is swapped before getSpellPower reads it.
   * Returning the supplied entity leaves the call unchanged.
   */
  @ModifyVariable(
      method = "getSpellPower",
      at = @At("HEAD"),
      argsOnly = true)
  private Entity briraRex$windPower(Entity supplied) {
    return WindNativeAction.powerCaster(this, supplied);
  }
}
