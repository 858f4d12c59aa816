/*
 * Passes the spell, player, cast source and already computed cooldown to RecastCooldowns.adjust
 * after Iron's effective cooldown method returns, and makes adjust's result the final return
 * value.
 */
package dev.brirarex.mixin;

import dev.brirarex.casting.RecastCooldowns;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies per-shot recast cooldown adjustments to
 * {@link MagicManager#getEffectiveSpellCooldown}, so every reader of the effective cooldown
 * sees the adjusted value.
 */
@Mixin(value = MagicManager.class, remap = false)
public abstract class RecastCooldownMixin {

  @Inject(method = "getEffectiveSpellCooldown", at = @At("RETURN"), cancellable = true)
  private static void briraRex$perShot(AbstractSpell spell, Player player, CastSource source,
      CallbackInfoReturnable<Integer> result) {
    // The result of adjust is set unconditionally, so whatever it returns becomes the cooldown,
    // including the unchanged input.
    result.setReturnValue(RecastCooldowns.adjust(spell, player, source, result.getReturnValue()));
  }
}
