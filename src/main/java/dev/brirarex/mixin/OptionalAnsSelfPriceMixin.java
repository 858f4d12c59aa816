package dev.brirarex.mixin;

import dev.brirarex.casting.NativeSelfCasts;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the trigger's own price for casts owned by a native self cast, by skipping the
 * optional Ars 'n' Spells native cost statement for them. The target class only exists when
 * that mod is present, so {@code require = 0} lets the injection drop away without it.
 */
@Pseudo
@Mixin(targets = "com.otectus.arsnspells.casting.IronsCastPayments", remap = false)
public abstract class OptionalAnsSelfPriceMixin {

  /** Cancels the native cost statement when the event belongs to a native self cast. */
  @Inject(method = "stateNativeCost(Lio/redspace/ironsspellbooks/api/events/SpellOnCastEvent;Lcom/otectus/arsnspells/contract/CostQuote;)V",
          at = @At("HEAD"), cancellable = true, require = 0)
  private static void briraRex$keepTriggerPrice(SpellOnCastEvent event, @Coerce Object quote, CallbackInfo ci) {
    // Only casts owned by a native self cast skip the statement; all others state the native cost
    // as usual. The quote is taken as a coerced Object because its type belongs to the optional
    // mod.
    if (NativeSelfCasts.ownsEvent(event)) {
      ci.cancel();
    }
  }
}
