/*
 * Mixes into the auto turret entity so a turret can carry a trigger mana account, held in a unique
 * field and read or set through the TurretAccount methods. When the account is set, restocking
 * spends mana through the account instead of calling the stock restock. Firing is cancelled before
 * the stock code runs when Allies reports the target as allied with the account's caster. The
 * stock server tick always runs inside CelestialOrigin.run. Separately from the account, the
 * attacker given to the damage source is swapped for the damage owner of any CastContext that
 * NativeSpellDamage reports for this turret.
 */
package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.compat.apprentice.CelestialOrigin;
import dev.brirarex.compat.apprentice.TurretAccount;

import jp.aquafactory.apprenticecodex.registry.SoundRegistry;
import jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurretEntity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Auto turrets bound to a trigger mana account restock from that account, never
 * fire at the caster's allies, and attribute their damage to the cast context's
 * damage owner.
 */
@Pseudo
@Mixin(targets = "jp.aquafactory.apprenticecodex.spell.autoturret.AutoTurretEntity", remap = false)
public abstract class ApprenticeAutoTurretMixin implements TurretAccount {

    /**
     * Shadowed from the turret: the mana price of one restock, charged through the account in the
     * restock wrapper.
     */
    @Shadow private int restockManaCost;
    /**
     * Shadowed discard delay of the turret; a paid account restock writes -1 into it.
     */
    @Shadow private int discardDelayTick;

    /**
     * Null means the turret is unbound, and the restock and fire hooks fall back to stock
     * behaviour; the damage-source swap does not look at this field.
     */
    @Unique
    private TriggerMana briraRex$account;

    @Override
    public TriggerMana briraRex$account() {
        return briraRex$account;
    }

    @Override
    public void briraRex$account(TriggerMana account) {
        this.briraRex$account = account;
    }

    /** Runs the server tick through CelestialOrigin. */
    @WrapMethod(method = "tickOnServer", remap = false)
    private void briraRex$targets(ServerLevel world, Operation<Void> original) {
        // The double cast through Object lets the mixin instance be used as the target entity
        // type.
        AutoTurretEntity turret = (AutoTurretEntity) (Object) this;
        // The stock tick is handed over as a callback, so it runs only when CelestialOrigin.run
        // invokes it, and inside whatever that method sets up around it.
        CelestialOrigin.run(turret, () -> original.call(world));
    }

    /** Turrets with a trigger account pay the restock cost from that account. */
    @WrapMethod(method = "tryRestock", remap = false)
    private AutoTurretEntity.RestockResult briraRex$restock(ServerPlayer player, Operation<AutoTurretEntity.RestockResult> original) {
        // Unbound turrets keep the stock restock, including its own mana handling.
        if (briraRex$account == null) return original.call(player);
        AutoTurretEntity turret = (AutoTurretEntity) (Object) this;
        // Identity comparison: only the exact owner entity may restock, and this is checked before
        // any mana is charged.
        if (turret.getOwner() != player) return AutoTurretEntity.RestockResult.NOT_OWNER;
        // A full magazine costs nothing; for example 8 of 8 bullets returns NOT_NEEDED without
        // calling the account.
        if (turret.getRestBulletCount() >= turret.getInitialBulletCount()) return AutoTurretEntity.RestockResult.NOT_NEEDED;
        // The refill, discard delay change, sound and particles are passed to triggerAmount as a
        // callback along with the cost; its boolean result becomes SUCCESS or INSUFFICIENT_MANA.
        boolean paid = briraRex$account.triggerAmount(restockManaCost, () -> {
            turret.setRestBulletCount(turret.getInitialBulletCount());
            discardDelayTick = -1;
            // A null player makes the sound audible to everyone nearby; the particle call casts
            // the level to ServerLevel, so this callback must run on the server.
            turret.level().playSound(null, turret.blockPosition(), SoundRegistry.VANILLA_HOLD_WEAPON.get(), SoundSource.PLAYERS, 0.7f, 1.15f);
            ((ServerLevel) turret.level()).sendParticles(ParticleTypes.HAPPY_VILLAGER, turret.getX(), turret.getY() + 0.9, turret.getZ(), 18, 0.35, 0.45, 0.35, 0.08);
            return true;
        });
        return paid ? AutoTurretEntity.RestockResult.SUCCESS : AutoTurretEntity.RestockResult.INSUFFICIENT_MANA;
    }

    /** Turrets with a trigger account never fire at the caster's allies. */
    @Inject(method = "fire", at = @At("HEAD"), cancellable = true, remap = false)
    private void briraRex$friendly(Entity target, ServerLevel world, LivingEntity owner, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole stock fire call for allied targets; unbound turrets
        // fire at anything the stock code picks.
        if (briraRex$account != null && Allies.areAllies(briraRex$account.caster(), target)) ci.cancel();
    }

    /**
     * Replaces the damage source's attacker with the cast context's damage owner
     * when the turret has a context.
     */
    @ModifyArg(method = "fire", at = @At(value = "INVOKE",
            target = "Ljp/aquafactory/apprenticecodex/utility/CombatTools;"
                    + "getDamageSource(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;"
                    + "Lnet/minecraft/world/entity/Entity;Lnet/minecraft/resources/ResourceKey;)"
                    + "Lnet/minecraft/world/damagesource/DamageSource;", remap = false),
            index = 2, remap = false)
    private Entity briraRex$source(Entity owner) {
        // Looked up on every fire call, whether or not the turret has a trigger account.
        CastContext frame = NativeSpellDamage.context((AutoTurretEntity) (Object) this);
        // Index 2 is the third getDamageSource argument, the attacker entity; with no context the
        // stock owner passes through unchanged.
        return frame == null ? owner : frame.damageOwner();
    }

}
