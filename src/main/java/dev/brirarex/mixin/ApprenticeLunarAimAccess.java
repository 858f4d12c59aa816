/*
 * Exposes LunarAim's private getDamage through a Mixin invoker; it takes a spell rank and the
 * casting entity.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for Lunar Aim's damage. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.lunaraim.LunarAim", remap = false)
public interface ApprenticeLunarAimAccess {

    /**
     * Returns whatever float the spell's getDamage computes for that rank and actor.
     */
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity actor);
}
