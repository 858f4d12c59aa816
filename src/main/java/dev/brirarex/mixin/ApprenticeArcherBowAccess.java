/*
 * Gives read and write access to the bow entity's expiration game time field, which the manager
 * mixin compares against the level's game time.
 */
package dev.brirarex.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.archermultiple.ArcherMultipleBowEntity", remap = false)
public interface ApprenticeArcherBowAccess {
    @Accessor("expirationGameTime") long briraRex$expiry();
    @Accessor("expirationGameTime") void briraRex$expiry(long value);
}
