package dev.brirarex.mixin;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes Combustion Jet wave's collision-limited spawn placement.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.combustionjet.CombustionJetWaveEntity", remap = false)
public interface ApprenticeFireWaveAccess {
    /**
     * @param spawn requested spawn position
     */
    @Invoker("moveToCollisionLimitedSpawnPosition")
    void briraRex$spawn(Vec3 spawn);
}
