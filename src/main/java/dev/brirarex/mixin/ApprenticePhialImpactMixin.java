package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.AlchemyBinding;
import dev.brirarex.compat.apprentice.AlchemyProjectileState;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Hands a bound phial's impacts to its alchemy binding.
 *
 * An unbound phial hits exactly as before; a bound one passes the hit, together with the original hit handling, to
 * the binding, which decides when that original handling runs.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.compoundphial.CompoundPhialProjectileEntity", remap = false)
public abstract class ApprenticePhialImpactMixin {

    /**
     * Both method names are listed so the wrap matches whichever name the runtime uses.
     */
    @WrapMethod(method = {"onHitEntity", "m_5790_"}, remap = false)
    private void briraRex$entity(EntityHitResult hit, Operation<Void> original) {
        // The binding is read on every hit, so a phial unbound mid-flight hits natively. The cast
        // requires the projectile to implement AlchemyProjectileState.
        AlchemyBinding binding = ((AlchemyProjectileState) this).briraRex$alchemy();
        if (binding == null) {
            original.call(hit);
        } else {
            // The binding gets the raw hit and a callback that runs the native handling with that
            // same hit.
            binding.hit((Entity) (Object) this, hit, () -> original.call(hit));
        }
    }

    @WrapMethod(method = {"onHitBlock", "m_8060_"}, remap = false)
    private void briraRex$block(BlockHitResult hit, Operation<Void> original) {
        AlchemyBinding binding = ((AlchemyProjectileState) this).briraRex$alchemy();
        if (binding == null) {
            original.call(hit);
        } else {
            binding.hit((Entity) (Object) this, hit, () -> original.call(hit));
        }
    }
}
