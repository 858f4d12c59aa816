/*
 * Wraps the Aeropic effect's per-tick method so it runs inside MotionEffects.tick under the
 * aeropic effect id, with the original tick nested inside WindNativeAction.motionDamage. The
 * Boolean returned is whatever that chain returns.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.casting.MotionEffects;
import dev.brirarex.compat.wind.WindNativeAction;
import dev.brirarex.platform.Locations;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/** Runs the Aeropic effect tick through the motion effect and native action scopes. */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.effect.AeropicEffect",
    remap = false)
public abstract class WindAeropicMixin {
  @WrapMethod(method = "applyEffectTick", remap = true)
  private boolean briraRex$owner(LivingEntity actor, int amplifier,
      Operation<Boolean> original) {
    // MotionEffects.tick is outermost, motionDamage sits inside it, and the original tick runs
    // innermost with the same actor and amplifier.
    return MotionEffects.tick(
        actor,
        Locations.id("wind_spellbooks:aeropic"),
        () -> WindNativeAction.motionDamage(() -> original.call(actor, amplifier)));
  }
}
