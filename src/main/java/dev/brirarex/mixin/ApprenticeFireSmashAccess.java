/*
 * Invoker accessor that lets callers run Artisan Smash's damage and splash-radius formulas on an
 * instance cast to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Artisan Smash's damage and splash-radius formulas.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.artisansmash.ArtisanSmash", remap = false)
public interface ApprenticeFireSmashAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);

    @Invoker("getSplashRadius")
    float briraRex$radius(int rank, LivingEntity caster);
}
