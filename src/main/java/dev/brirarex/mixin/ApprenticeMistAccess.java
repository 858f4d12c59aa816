/*
 * Exposes MistForm's private getDuration through a Mixin invoker; it takes a spell rank and the
 * casting entity.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invoker for Mist Form's duration. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mistform.MistForm", remap = false)
public interface ApprenticeMistAccess {

    /**
     * Returns whatever int the spell's getDuration computes for that rank and actor.
     */
    @Invoker("getDuration")
    int briraRex$duration(int rank, LivingEntity actor);
}
