/*
 * A Mixin invoker exposes the Remote Eye's own getDuration, so callers holding an instance cast it
 * to this interface and reuse its int result.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Apprentice's own Remote Eye duration arithmetic. */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.remoteeye.RemoteEye", remap = false)
public interface ApprenticeRemoteEyeAccess {

    @Invoker("getDuration")
    int briraRex$duration(int amplifier, LivingEntity caster);
}
