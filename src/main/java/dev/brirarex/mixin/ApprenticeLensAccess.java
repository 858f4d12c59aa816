/*
 * Calls OtherworldLens's static getRange through an invoker; Mixin replaces the throwing body when
 * it applies the interface.
 */
package dev.brirarex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens", remap = false)
public interface ApprenticeLensAccess {
    @Invoker("getRange")
    static float briraRex$range() { throw new AssertionError(); }
}
