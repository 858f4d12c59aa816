package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.casting.MovementLimits;
import dev.brirarex.client.CastingMovementState;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.player.ClientPlayerEvents;

import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Replaces Iron's casting slowdown while the casting movement state is active. The native
 * scale is derived from the casting move-speed attribute and handed to the casting limit,
 * whose multiplier is applied to the movement input instead of Iron's own.
 */
@Mixin(value = ClientPlayerEvents.class, remap = false)
public abstract class NativeCastingMovementMixin {

  /**
   * Native scale is RESTING plus the attribute's amount above 1, e.g. attribute 1.0 gives 0.2 and
   * 1.5 gives 0.7.
   */
  private static final float RESTING = 0.2F;

  @WrapMethod(method = "onCalculatePlayerSpeed")
  private static void briraRex$movement(MovementInputUpdateEvent event, Operation<Void> original) {
    // Outside the casting state Iron's handler runs unchanged. Inside it, Iron's handler never
    // runs, so only the limit's ratio scales the input.
    if (!CastingMovementState.active()) {
      original.call(event);
      return;
    }

    float nativeScale = RESTING + (float) event.getEntity()
        .getAttributeValue(AttributeRegistry.CASTING_MOVESPEED) - 1F;
    float ratio = MovementLimits.multiplier(event, nativeScale);

    // Only the two horizontal impulses are scaled; jumping and sneaking input is left alone.
    event.getInput().leftImpulse *= ratio;
    event.getInput().forwardImpulse *= ratio;
  }
}
