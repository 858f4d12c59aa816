package dev.brirarex.mixin;

import dev.brirarex.armor.ArmorFusion;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces the hover name with the fused armour name, leaving the original return value in
 * place whenever {@link ArmorFusion#name} hands it back unchanged.
 */
@Mixin(ItemStack.class)
public abstract class FusedArmorNameMixin {

  @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
  private void briraRex$fusionName(CallbackInfoReturnable<Component> cir) {
    Component original = cir.getReturnValue();
    Component name = ArmorFusion.name((ItemStack) (Object) this, original);

    // Reference comparison on purpose: ArmorFusion.name signals "no change" by handing back the
    // same instance, so only a different object replaces the hover name.
    if (name != original) {
      cir.setReturnValue(name);
    }
  }
}
