/*
 * Before Iron Slash applies damage to its collected targets, removes each target that
 * WindCombat.protectedTarget reports as protected for this slash entity. The rest of the damage
 * method then sees only the remaining targets.
 */
package dev.brirarex.mixin;

import dev.brirarex.compat.wind.WindCombat;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes protected targets from the Iron Slash hit list before its damage is applied.
 */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity",
    remap = false)
public abstract class WindSlashDamageMixin {
  @Shadow @Final private List<LivingEntity> hitEntities;

  @Inject(method = "applyDamageToAll", at = @At("HEAD"))
  private void briraRex$protect(CallbackInfo ci) {
    // Filters the shadowed list in place, so removed targets are also gone from the entity's own
    // hit list afterwards.
    hitEntities.removeIf(target ->
        WindCombat.protectedTarget((Entity) (Object) this, target));
  }
}
