/*
 * Exposes the Terra Resonance spell's integer range, computed from spell level and caster entity,
 * as an invoker on the spell class.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.terraresonance.TerraResonance", remap = false)
public interface ApprenticeTerraAccess {
    @Invoker("getRange") int briraRex$range(int spellLevel, Entity caster);
}
