/*
 * Invoker interface applied to both the illuminate stellar and unite luna spells. Either spell can
 * be cast to it to call its getDamage for a given rank and caster through one shared signature.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = {
        "jp.aquafactory.apprenticecodex.spell.illuminatestellar.IlluminateStellar",
        "jp.aquafactory.apprenticecodex.spell.uniteluna.UniteLuna"
}, remap = false)
public interface ApprenticeCelestialAccess {
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);
}
