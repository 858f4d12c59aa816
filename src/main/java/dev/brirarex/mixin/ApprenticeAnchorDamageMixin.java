/*
 * Changes which entity is credited as the actor when the target dagger entity builds a damage
 * source on hitting an entity. The replacement comes from the cast context that NativeSpellDamage
 * holds for this dagger.
 */
package dev.brirarex.mixin;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

@Pseudo @Mixin(targets = "jp.aquafactory.apprenticecodex.spell.anchorblink.AnchorBlinkDaggerEntity", remap = false)
public abstract class ApprenticeAnchorDamageMixin {
    /**
     * Both names of the hit handler are listed so the injection finds the method under either
     * naming; index 2 is the first Entity argument of getDamageSource, the one right after the
     * Level.
     */
    @ModifyArg(method = {"onHitEntity", "m_5790_"}, at = @At(value = "INVOKE", remap = false,
        target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;getDamageSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/resources/ResourceKey;)Lnet/minecraft/world/damagesource/DamageSource;"), index = 2, remap = false)
    private Entity briraRex$damageOwner(Entity actor) {
        CastContext frame = NativeSpellDamage.context((Entity) (Object) this);
        // Falls back to the original actor when no cast context is tied to this entity or the
        // context names no damage owner.
        return frame == null || frame.damageOwner() == null ? actor : frame.damageOwner();
    }
}
