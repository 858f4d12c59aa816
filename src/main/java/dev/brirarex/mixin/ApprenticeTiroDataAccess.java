/*
 * Exposes a setter for the Tiro Volley cast data's startGameTick field, so other code can
 * overwrite the tick the cast counts from.
 */
package dev.brirarex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(
        targets = "jp.aquafactory.apprenticecodex.spell.tirovolley.TiroVolley$TiroVolleyCastData",
        remap = false)
public interface ApprenticeTiroDataAccess {
    @Accessor("startGameTick")
    void briraRex$start(long tick);
}
