/*
 * Lets outside code call three private ManaSlash helpers; the damage invoker takes a plain
 * ItemStack, whereas the catalyst invoker returns an Optional.
 */
package dev.brirarex.mixin;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Invokers for Mana Slash's catalyst resolution, damage and damage multiplier. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.manaslash.ManaSlash", remap = false)
public interface ApprenticeManaSlashAccess {

    /**
     * An empty Optional means the spell's own lookup produced no stack for this actor.
     */
    @Invoker("resolveCatalystStack")
    Optional<ItemStack> briraRex$catalyst(LivingEntity actor);

    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity actor, ItemStack catalyst);

    /**
     * Takes no arguments, so the result depends only on the spell instance it is called on.
     */
    @Invoker("getDamageMultiplier")
    float briraRex$multiplier();
}
