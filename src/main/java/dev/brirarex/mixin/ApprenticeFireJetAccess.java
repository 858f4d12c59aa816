package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Combustion Jet's damage and burn-duration formulas.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.combustionjet.CombustionJet", remap = false)
public interface ApprenticeFireJetAccess {
    /** @return native projectile damage */
    @Invoker("getDamage")
    float briraRex$damage(int rank, LivingEntity caster);

    /** @return native burn duration */
    @Invoker("getBurnDuration")
    int briraRex$burn(int rank);
}
