/*
 * Reads the sessionId field of the lens spell's nested cast data class, giving outside code the
 * UUID that identifies its lens session.
 */
package dev.brirarex.mixin;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.otherworldlens.OtherworldLens$OtherworldLensCastData", remap = false)
public interface ApprenticeLensDataAccess {
    @Accessor("sessionId")
    UUID briraRex$sessionId();
}
