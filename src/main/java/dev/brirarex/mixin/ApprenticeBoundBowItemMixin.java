/*
 * Routes the bound bow's arrow forging through BoundArrowBilling. Both use and releaseUsing, under
 * either listed name, run for players inside BoundArrowBilling.during with the relevant stack and
 * player. While that frame is current, the bow's forge check and mana charge are replaced by
 * BoundArrowBilling's own. Each arrow spawn in releaseUsing is gated by maySpawn.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.BoundArrowBilling;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.item.boundweapon.BoundBowItem", remap = false)
public abstract class ApprenticeBoundBowItemMixin {
    @WrapMethod(method = {"use", "m_7203_"}, remap = false)
    private InteractionResultHolder<ItemStack> briraRex$nock(
            Level world, Player player, InteractionHand hand,
            Operation<InteractionResultHolder<ItemStack>> original) {
        return BoundArrowBilling.during(player.getItemInHand(hand), player,
                () -> original.call(world, player, hand));
    }

    @WrapMethod(method = {"releaseUsing", "m_5551_"}, remap = false)
    private void briraRex$release(
            ItemStack stack, Level world, LivingEntity entity, int left,
            Operation<Void> original) {
        // Only players get a billing frame. Any other living entity releases the bow through the
        // original code, so the forge and pay hooks fall through to the bow's own logic.
        if (entity instanceof Player player) {
            BoundArrowBilling.during(stack, player, () -> {
                original.call(stack, world, entity, left);
                return null;
            });
            return;
        }
        original.call(stack, world, entity, left);
    }

    @Inject(method = "canForgeArrow", at = @At("HEAD"), cancellable = true, remap = false)
    private static void briraRex$available(Player player, CallbackInfoReturnable<Boolean> cir) {
        // The result is overridden only while a billing frame is current. When current() is null,
        // canForgeArrow runs unchanged.
        if (BoundArrowBilling.current() != null) {
            cir.setReturnValue(BoundArrowBilling.canForge(player));
        }
    }

    @Inject(method = "consumeForgeArrowMana", at = @At("HEAD"), cancellable = true, remap = false)
    private static void briraRex$pay(Player player, CallbackInfo ci) {
        // Cancelling skips the bow's own mana deduction, so the player is charged once, through
        // BoundArrowBilling.pay.
        if (BoundArrowBilling.current() != null) {
            BoundArrowBilling.pay(player);
            ci.cancel();
        }
    }

    @WrapOperation(method = {"releaseUsing", "m_5551_"},
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z",
                    remap = true),
            remap = false)
    private boolean briraRex$spawn(Level world, Entity arrow, Operation<Boolean> original) {
        // The && short-circuits. When maySpawn is false, addFreshEntity is never called and false
        // is returned as if the spawn had failed.
        return BoundArrowBilling.maySpawn() && original.call(world, arrow);
    }
}
