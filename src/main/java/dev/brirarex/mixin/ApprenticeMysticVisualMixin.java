/*
 * Adds a synced head-facing flag to Apprentice's mystic shield entity and uses it to turn the
 * shield with its owner's head. The flag is registered in defineSynchedData, set when an owner is
 * assigned while a holy defense is current in HolyDefenses, and read in snapToOwner to swap the
 * look vector for ExecutionAnchor's view direction and the body yaw for the owner's head yaw. As
 * synced entity data, the flag set on the server reaches client copies of the shield.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.brirarex.compat.apprentice.HolyDefenses;

import jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldShieldEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldShieldEntity",
        remap = false)
public abstract class ApprenticeMysticVisualMixin {
    @Unique
    private static final EntityDataAccessor<Boolean> briraRex$headFacing =
            SynchedEntityData.defineId(MysticShieldShieldEntity.class,
                    EntityDataSerializers.BOOLEAN);

    @Inject(method = "defineSynchedData", at = @At("RETURN"), remap = false)
    private void briraRex$define(SynchedEntityData.Builder builder, CallbackInfo ci) {
        // Defaults to false so shields created outside a holy defense keep Apprentice's original
        // orientation.
        builder.define(briraRex$headFacing, false);
    }

    @Inject(method = "setOwner", at = @At("RETURN"), remap = false)
    private void briraRex$bind(LivingEntity owner, CallbackInfo ci) {
        // The flag is decided at owner assignment: a shield bound while a holy defense is current
        // stays head-facing, since nothing in this class clears it.
        if (HolyDefenses.current() != null) {
            ((MysticShieldShieldEntity) (Object) this).getEntityData()
                    .set(briraRex$headFacing, true);
        }
    }

    @ModifyExpressionValue(method = "snapToOwner",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getLookAngle()Lnet/minecraft/world/phys/Vec3;"),
            remap = false)
    private Vec3 briraRex$look(Vec3 original) {
        MysticShieldShieldEntity self = (MysticShieldShieldEntity) (Object) this;
        // Both the flag and a non-null owner are needed; otherwise the original look vector is
        // kept.
        return self.getEntityData().get(briraRex$headFacing) && self.getOwner() != null
                ? ExecutionAnchor.viewDirection(self.getOwner()) : original;
    }

    @ModifyExpressionValue(method = "snapToOwner",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"),
            remap = false)
    private float briraRex$yaw(float original) {
        MysticShieldShieldEntity self = (MysticShieldShieldEntity) (Object) this;
        // Uses head yaw instead of body yaw under the same conditions as the look vector.
        return self.getEntityData().get(briraRex$headFacing) && self.getOwner() != null
                ? self.getOwner().getYHeadRot() : original;
    }
}
