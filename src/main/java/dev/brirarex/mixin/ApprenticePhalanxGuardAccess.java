/*
 * Static invoker interface for Apprentice's phalanx stance guard event; callers use it to create
 * the virtual shield stack and to test whether a stack is one.
 */
package dev.brirarex.mixin;

import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Apprentice's virtual guard shield helpers.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxStanceGuardEvent",
        remap = false)
public interface ApprenticePhalanxGuardAccess {

    @Invoker(value = "createVirtualShield", remap = false)
    static ItemStack briraRex$shield() {
        // Mixin replaces this body with a call to the target method, so the throw is reached only
        // if the mixin was not applied.
        throw new AssertionError();
    }

    @Invoker(value = "isVirtualShield", remap = false)
    static boolean briraRex$isVirtual(ItemStack stack) {
        throw new AssertionError();
    }
}
