/*
 * Exposes the Higanbana spell's onInitialCastWithWeapon method through a Mixin invoker, so outside
 * code can run its initial cast setup for a given world, spell level, caster, magic data and
 * katana entity.
 */
package dev.brirarex.mixin;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import jp.aquafactory.apprenticecodex.spell.higanbana.HiganbanaKatanaEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.higanbana.Higanbana", remap = false)
public interface ApprenticeHiganbanaAccess {
    @Invoker("onInitialCastWithWeapon")
    void briraRex$initialize(Level world, int level, LivingEntity caster, MagicData magic, HiganbanaKatanaEntity katana);
}
