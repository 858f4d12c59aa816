/*
 * Re-owns a mystic shield projectile while a holy defense is running. The constructor hook reads
 * the defense that is current at construction time. The collision wrapper then reads the field
 * that hook filled in. Projectiles built outside a mystic defense keep the target's owner, and
 * their null emitter field excludes nothing.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.brirarex.compat.apprentice.HolyDefenseAdapter;
import dev.brirarex.compat.apprentice.HolyDefenseExecution;
import dev.brirarex.compat.apprentice.HolyDefenses;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * During a mystic holy defense, remember the constructing entity so collisions keep excluding it,
 * and give the projectile the defense's damage owner.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.mysticshield.MysticShieldProjectileEntity", remap = false)
public abstract class ApprenticeDefenseProjectileMixin {
    /**
     * Holds the entity passed to the constructor; it stays null unless the projectile was built
     * during a mystic defense.
     */
    @Unique private LivingEntity briraRex$emitter;

    @Inject(method = "<init>(Lnet/minecraft/world/entity/EntityType;Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/LivingEntity;)V", at = @At("RETURN"), remap = false)
    private void briraRex$owner(EntityType<?> type, Level world, LivingEntity actor, CallbackInfo ci) {
        HolyDefenseExecution defense = HolyDefenses.current();
        // Only mystic defenses are handled; no defense or any other kind leaves both the owner and
        // the emitter untouched.
        if (defense == null || defense.kind() != HolyDefenseAdapter.Kind.MYSTIC) {
            return;
        }
        // The actor is remembered because setOwner below replaces it as the owner, so canHitEntity
        // needs this field to keep excluding it.
        briraRex$emitter = actor;
        ((Projectile) (Object) this).setOwner(defense.resolution().damageOwner());
    }

    @WrapMethod(method = {"canHitEntity", "m_5603_"}, remap = false)
    private boolean briraRex$emitter(Entity target, Operation<Boolean> original) {
        // The short-circuit means the emitter is rejected without ever reaching the original
        // check.
        return target != briraRex$emitter && original.call(target);
    }
}
