/*
 * Exposes the Silent Assassin spell's damage, which its getDamage computes without a spell level
 * or a caster.
 */
package dev.brirarex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.silentassassin.SilentAssassin", remap = false)
public interface ApprenticeSilentAccess {
    @Invoker("getDamage") float briraRex$damage();
}
