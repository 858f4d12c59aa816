/*
 * Makes the healing bloom's undead-damage routine count as native spell damage. The whole
 * damageUndead call runs inside NaturePayload.run with the bloom entity. During that call, the
 * entity passed as argument index 2 to CombatTools.getDamageSource is swapped for the owner held
 * in the bloom's cast context, when there is one.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.brirarex.compat.apprentice.NaturePayload;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.healingbloom.HealingBloomEntity", remap = false)
public abstract class ApprenticeBloomPayloadMixin {
    @WrapMethod(method = "damageUndead", remap = false)
    private void briraRex$native(ServerLevel world, Operation<Void> original) {
        // The original damageUndead is passed in as the callback, so all damage it deals happens
        // inside NaturePayload.run for this entity.
        NaturePayload.run((Entity) (Object) this, () -> original.call(world));
    }

    @ModifyArg(method = "damageUndead",
            at = @At(value = "INVOKE",
                    target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;getDamageSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/world/damagesource/DamageSource;",
                    remap = false),
            index = 2,
            remap = false)
    private Entity briraRex$owner(Entity original) {
        // With no cast context for this bloom, the original entity is returned and the damage
        // source is built exactly as the target code builds it.
        CastContext frame = NativeSpellDamage.context((Entity) (Object) this);
        return frame == null ? original : frame.damageOwner();
    }
}
