/*
 * Accessor mixin that writes the caster field of the Iron Slash entity.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Sets the caster of an Iron Slash entity. */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity",
    remap = false)
public interface WindSlashAccess {
  /**
   * Setter accessor that stores its single argument into the entity's caster field.
   */
  @Accessor("caster")
  void briraRex$owner(LivingEntity caster);
}
