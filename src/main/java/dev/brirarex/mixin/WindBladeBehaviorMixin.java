package dev.brirarex.mixin;

import com.hollingsworth.arsnouveau.common.entity.EntityProjectileSpell;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import dev.arsconflux.api.targeting.Allies;
import dev.brirarex.casting.CastSession;
import dev.brirarex.compat.wind.WindBladeExecution;
import dev.brirarex.compat.wind.WindBladeState;
import dev.brirarex.compat.wind.WindBladeVisual;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Routes Wind Blade ticks, entity hits and block hits through the projectile's cast session,
 * and only plays the visual tick while the blade is driven by an Ars projectile.
 */
@Pseudo
@Mixin(
    targets = "net.raptorzizi.wind_spellbooks.entity.spells.wind_blade.WindBladeProjectile",
    remap = false)
public abstract class WindBladeBehaviorMixin implements WindBladeState {
  /**
   * This invokes the blade's own damageEntity, so calls made through WindBladeState still pass
   * through the hit wrapper below.
   */
  @Override
  @Invoker("damageEntity")
  public abstract void briraRex$damage(Entity entity);

  /**
   * Null unless a session exists and its execution is a WindBladeExecution.
   */
  @Override
  public EntityProjectileSpell confluxTrajectory() {
    CastSession session = briraRex$session();
    return session != null && session.execution() instanceof WindBladeExecution execution
        ? execution.trajectory() : null;
  }

  /**
   * Both the mapped and the runtime name are listed because remapping is off for this target.
   */
  @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
  private void briraRex$motion(Operation<Void> original) {
    Entity self = (Entity) (Object) this;
    // Checked before the session: a driven blade skips the original tick even when it has a
    // session.
    if (briraRex$arsDriven()) {
      // Driven by an Ars projectile: only the visual tick runs here.
      WindBladeVisual.tick(self);
      return;
    }

    CastSession session = briraRex$session();
    // Without a session the blade behaves as plain Wind Blade.
    if (session == null) {
      original.call();
      return;
    }

    // The blade is removed when the session declines to activate the tick.
    if (!session.activate(() -> {
      original.call();
      return true;
    })) {
      self.discard();
    }
  }

  @WrapOperation(method = "damageEntity",
      at = @At(value = "INVOKE",
          target = "Lio/redspace/ironsspellbooks/damage/DamageSources;applyDamage(Lnet/minecraft/world/entity/Entity;FLnet/minecraft/world/damagesource/DamageSource;)Z"))
  private boolean briraRex$hit(Entity target, float amount, DamageSource source,
      Operation<Boolean> original) {
    CastSession session = briraRex$session();
    if (session != null && (!session.permitted() || Allies.areAllies(session.caster(), target))) {
      // No damage when the session forbids it or the target is the caster's ally.
      return false;
    }

    // Impact is reported only after the damage was accepted, so a blocked or refused hit triggers
    // no session effect.
    boolean accepted = original.call(target, amount, source);
    if (accepted && session != null) {
      // The hit position is the blade's own position, not the target's.
      session.impact(new EntityHitResult(target, ((Entity) (Object) this).position()));
    }
    return accepted;
  }

  /**
   * At TAIL, the impact follows Wind Blade's own block handling. Both method names are listed
   * because remapping is off.
   */
  @Inject(method = {"onHitBlock", "m_8060_"}, at = @At("TAIL"), remap = false)
  private void briraRex$blockHit(BlockHitResult hit, CallbackInfo ci) {
    CastSession session = briraRex$session();
    if (session != null) {
      session.impact(hit);
    }
  }
}
