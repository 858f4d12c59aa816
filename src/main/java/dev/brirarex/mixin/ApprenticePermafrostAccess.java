/*
 * Accessor interface applied to Apprentice's TotemOfPermafrost class; casting a totem instance to
 * it exposes the per-tier damage and slowness-amplifier methods under prefixed names, each
 * forwarding the given tier and owner.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Invokes Apprentice's private Totem of Permafrost damage and slowness calculations.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.totemofpermafrost.TotemOfPermafrost",
        remap = false)
public interface ApprenticePermafrostAccess {

    @Invoker("getDamage")
    float briraRex$damage(int tier, LivingEntity owner);

    @Invoker("getSlownessAmplifier")
    int briraRex$slow(int tier, LivingEntity owner);
}
