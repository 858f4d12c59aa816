/*
 * Invokers into Healing Bloom: one restores a placement from a Level and MagicData and returns an
 * Optional whose element type is left open, and the others compute bloom health, range and mature
 * interval from spell level and caster.
 */
package dev.brirarex.mixin;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.Optional;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloom", remap = false)
public interface ApprenticeBloomAccess {

    @Invoker("restorePlacement")
    Optional<?> briraRex$restore(Level level, MagicData magicData);

    @Invoker("getBloomHealth")
    int briraRex$health(int spellLevel, LivingEntity caster);

    @Invoker("getRange")
    int briraRex$range(int spellLevel, LivingEntity caster);

    @Invoker("getMatureIntervalTick")
    int briraRex$fruit(int spellLevel, LivingEntity caster);

}
