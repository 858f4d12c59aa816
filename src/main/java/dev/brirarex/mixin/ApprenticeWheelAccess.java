/*
 * Exposes four Grind Runner methods to other code. Three compute damage, grind rate and launch
 * speed from a spell level and caster, and the fourth searches for a summon position on the
 * ground, returning an Optional Vec3.
 */
package dev.brirarex.mixin;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(
        targets = "jp.aquafactory.apprenticecodex.spell.grindrunner.GrindRunner",
        remap = false)
public interface ApprenticeWheelAccess {
    @Invoker("getDamage")
    float briraRex$damage(int level, LivingEntity caster);

    @Invoker("getGrindItemPerSecond")
    float briraRex$processing(int level, LivingEntity caster);

    @Invoker("getLaunchSpeed")
    double briraRex$launch(int level, LivingEntity caster);

    @Invoker("findSummonGroundPosition")
    Optional<Vec3> briraRex$ground(Level world, LivingEntity caster);
}
