/*
 * Redirects where a Tiro Volley musket entity aims. When CelestialOrigin manages the entity, its
 * server tick runs inside CelestialOrigin.run and then inside the entity's TiroScope. This lets
 * code reached from the tick find a scope through TiroScope.current(). While a scope is current,
 * the yaw and pitch reads in setup and tickOnServer come from the scope's direction instead of the
 * owner's rotation. With no current scope, they fall back to the real values.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.TiroScope;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolleyMusketEntity",
        remap = false)
public abstract class ApprenticeTiroMusketMixin {
    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$tick(ServerLevel world, Operation<Void> original) {
        Entity e = (Entity) (Object) this;
        if (!CelestialOrigin.managed(e)) {
            original.call(world);
            return;
        }
        CelestialOrigin.run(e, () -> TiroScope.of(e).run(() -> original.call(world)));
    }

    @WrapOperation(method = {"setup", "tickOnServer"}, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/LivingEntity;getYRot()F"))
    private float briraRex$yaw(LivingEntity actor, Operation<Float> original) {
        TiroScope scope = TiroScope.current();
        // Yaw is atan2(-x, z) in degrees: direction (0, 0, 1) gives 0, and (-1, 0, 0) gives 90.
        return scope == null ? original.call(actor)
                : (float) Math.toDegrees(Math.atan2(
                        -scope.direction().x, scope.direction().z));
    }

    @WrapOperation(method = {"setup", "tickOnServer"}, remap = false,
            at = @At(value = "INVOKE", remap = true,
                    target = "Lnet/minecraft/world/entity/LivingEntity;getXRot()F"))
    private float briraRex$pitch(LivingEntity actor, Operation<Float> original) {
        TiroScope scope = TiroScope.current();
        // Pitch is the negated elevation angle, so looking up is negative: direction (0, 1, 0)
        // gives atan2(1, 0) = 90 degrees, which is returned as -90.
        return scope == null ? original.call(actor)
                : (float) -Math.toDegrees(Math.atan2(
                        scope.direction().y,
                        scope.direction().horizontalDistance()));
    }
}
