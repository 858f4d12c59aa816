/*
 * Exposes the Sky Edge spell's damage and its projectile count, both computed from spell level and
 * caster, through invokers on the spell class.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.skyedge.SkyEdge", remap = false)
public interface ApprenticeSkyEdgeAccess {
    @Invoker("getDamage") float briraRex$damage(int spellLevel, LivingEntity caster);
    @Invoker("getProjectileCount") int briraRex$count(int spellLevel, LivingEntity caster);
}
