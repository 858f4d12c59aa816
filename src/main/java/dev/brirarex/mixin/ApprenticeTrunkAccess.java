/*
 * Exposes Companion Trunk's getCompanionHealth, so other code can get its int result for a given
 * spell level and caster.
 */
package dev.brirarex.mixin;

import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.companiontrunk.CompanionTrunk",
        remap = false)
public interface ApprenticeTrunkAccess {
    @Invoker("getCompanionHealth")
    int briraRex$health(int level, LivingEntity caster);
}
