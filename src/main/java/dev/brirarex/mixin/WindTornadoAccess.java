/*
 * Invoker mixin that calls the Tornado spell's damage method for a given spell level and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the Tornado spell's damage formula. */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.spells.wind.TornadoSpell",
    remap = false)
public interface WindTornadoAccess {
  /**
   * Used on a TornadoSpell instance cast to this interface, and returns the damage that method
   * computes.
   */
  @Invoker("getDamage")
  float briraRex$damage(int spellLevel, LivingEntity caster);
}
