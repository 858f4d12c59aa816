package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.AlchemyBinding;
import dev.brirarex.compat.apprentice.AlchemyProjectileState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Hands a bound Extract potion's impact to its alchemy binding, as the phial's impacts are.
 *
 * A thrown potion breaks in onHit; only the Extract potion carries an alchemy binding, and an unbound potion breaks
 * exactly as before.
 */
@Mixin(ThrownPotion.class)
public abstract class ApprenticeExtractImpactMixin {
    @WrapMethod(method = "onHit")
    private void briraRex$hit(HitResult hit, Operation<Void> original) {
        AlchemyBinding binding = (Object) this instanceof AlchemyProjectileState state ? state.briraRex$alchemy() : null;
        if (binding == null) {
            original.call(hit);
        } else {
            binding.hit((Entity) (Object) this, hit, () -> original.call(hit));
        }
    }
}
