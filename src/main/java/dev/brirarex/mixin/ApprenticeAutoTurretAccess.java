/*
 * Exposes the target turret spell's damage, projectile count and turret health as invokers; health
 * takes only the level, while the other two also take the caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurret", remap = false)
public interface ApprenticeAutoTurretAccess {
    @Invoker("getDamage") float briraRex$damage(int level, LivingEntity caster);
    @Invoker("getProjectileCount") int briraRex$count(int level, LivingEntity caster);
    @Invoker("getTurretHealth") int briraRex$health(int level);
}
