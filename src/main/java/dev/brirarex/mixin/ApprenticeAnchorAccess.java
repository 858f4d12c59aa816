/*
 * Exposes three methods of the target spell class as invokers, so callers can read its damage,
 * speed and anchor range values by casting an instance to this interface.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlink", remap = false)
public interface ApprenticeAnchorAccess {
    @Invoker("getDamage") float briraRex$damage(int level, LivingEntity caster);
    @Invoker("getSpeed") float briraRex$speed();
    @Invoker("getAnchorEstablishmentRange") float briraRex$range(int level, LivingEntity caster);
}
