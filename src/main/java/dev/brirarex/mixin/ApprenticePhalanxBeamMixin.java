/*
 * Redirects damage credit for Apprentice's phalanx charge beam: each time damageHitTargets builds
 * a damage source, the attacker argument may be replaced by the damage owner of a cast context
 * that NativeSpellDamage holds for this beam entity. The level, direct entity and damage type pass
 * through unchanged.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.phalanxcharge.PhalanxChargeBeamEntity",
        remap = false)
public abstract class ApprenticePhalanxBeamMixin {

    /**
     * Wraps each getDamageSource call inside damageHitTargets instead of the whole method, so only
     * the credited entity changes.
     */
    @WrapOperation(method = "damageHitTargets",
            at = @At(value = "INVOKE",
                    target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;getDamageSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/world/damagesource/DamageSource;"),
            remap = false)
    private DamageSource briraRex$credit(Level world, Entity direct, Entity actor,
                                             ResourceKey<DamageType> type,
                                             Operation<DamageSource> original) {
        // A captured cast context, when present, takes the damage credit.
        CastContext frame = NativeSpellDamage.context((Entity) (Object) this);
        // With no stored context the original attacker is used, so beams without a captured cast
        // keep their normal credit.
        return original.call(world, direct, frame == null ? actor : frame.damageOwner(), type);
    }
}
