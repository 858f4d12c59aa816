/*
 * Runs a Wind spell natively on behalf of a bridged Resolution and lets hooks that fire during
 * that cast find the Resolution through a thread-local. cast() installs the Resolution and turns
 * the actor to the anchor's view direction. It then runs the spell's onCast, the client packet and
 * effect scaling inside the resolution's cast-context scope. Afterwards it restores the actor's
 * rotation, the saved additional cast data and the outer thread-local value. While a cast is
 * installed, powerCaster swaps the executor for the real caster and joined re-owns spawned
 * entities. motionDamage wraps an action in power and damage scopes only while a MotionEffects
 * binding is active.
 */
package dev.brirarex.compat.wind;

import dev.arsconflux.api.context.CastContexts;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.arsconflux.api.execution.ExecutionAnchor;
import dev.arsconflux.api.school.SchoolDamage;
import dev.arsconflux.api.school.SchoolWeights;
import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;
import dev.brirarex.casting.MotionEffects;
import dev.brirarex.mixin.WindSlashAccess;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Runs Wind spells natively for a bridged resolution and attributes what they spawn. */
public final class WindNativeAction {
  /**
   * Holds the resolution of the Wind cast running on this thread, or null outside one; cast()
   * restores the outer value on exit, so nested casts unwind correctly.
   */
  private static final ThreadLocal<Resolution> CURRENT = new ThreadLocal<>();

  public static Resolution current() {
    return CURRENT.get();
  }

  /**
   * With no MotionEffects binding the action runs bare; otherwise it runs inside
   * SpellPower.during, with NativeSpellDamage.during nested inside, both using the binding's
   * context and the current school weights.
   */
  public static <T> T motionDamage(Supplier<T> action) {
    MotionEffects.Binding binding = MotionEffects.current();
    if (binding == null) {
      return action.get();
    }
    SchoolWeights schools = SchoolDamage.current();
    return SpellPower.during(binding.context(), schools,
        () -> NativeSpellDamage.during(binding.context(), schools, action));
  }

  /**
   * Substitutes the resolution's caster only during a cast, only for the same spell instance
   * (reference equality), and only when supplied is that resolution's executor; every other call
   * gets supplied back unchanged.
   */
  public static Entity powerCaster(Object spell, Entity supplied) {
    Resolution ctx = CURRENT.get();
    return ctx != null && ctx.spell() == spell && supplied == ctx.executor()
        ? ctx.caster() : supplied;
  }

  public static boolean cast(Resolution ctx, LivingEntity actor) {
    // The outer value is saved so that a cast started inside another cast hands control back to it
    // in the finally block.
    Resolution previous = CURRENT.get();
    CURRENT.set(ctx);
    float yaw = actor.getYRot();
    float pitch = actor.getXRot();
    Vec3 direction = ExecutionAnchor.viewDirection(actor);
    // Yaw comes from atan2(-x, z) in degrees, so direction (0,0,1) gives 0 and (-1,0,0) gives 90.
    actor.setYRot((float) Math.toDegrees(Math.atan2(-direction.x, direction.z)));
    // Pitch is the negated elevation angle, so looking straight up (0,1,0) gives -90.
    actor.setXRot((float) -Math.toDegrees(
        Math.atan2(direction.y, direction.horizontalDistance())));
    MagicData data = MagicData.getPlayerMagicData(actor);
    // onCast can replace the player's additional cast data; the saved value is put back in
    // finally.
    ICastData saved = data.getAdditionalCastData();
    try {
      return CastContexts.scoped(ctx.context(), () -> EffectResources.paidChildren(
          ctx, 200, () -> {
        // The callback always returns true once the spell has run, so the boolean result is
        // whatever the surrounding scopes yield.
        ctx.spell().onCast(ctx.world(), ctx.level(), actor, CastSource.NONE, data);
        // The packet carries the cast data that onCast just produced, before the finally block
        // restores the saved value.
        WindPlatform.clientCast(actor, ctx.spell(), ctx.level(),
            data.getAdditionalCastData());
        // Only aeropic binds motion effects: power 2.7 passes 2.7f and 2, while power 0.5 passes
        // 0.5f and the floor of 1.
        if (ctx.definition().spellId().getPath().equals("aeropic")) {
          MotionEffects.bind(ctx, actor, 20, (float) ctx.power(),
              Math.max(1, (int) ctx.power()));
        }
        WindPlatform.scaleEffects(actor, ctx);
        return true;
      }));
    } finally {
      data.setAdditionalCastData(saved);
      actor.setYRot(yaw);
      actor.setXRot(pitch);
      // remove() rather than set(null) clears the slot entirely when no outer cast was running.
      if (previous == null) {
        CURRENT.remove();
      } else {
        CURRENT.set(previous);
      }
    }
  }

  /**
   * Does nothing outside a cast; during one, projectiles and Wind slashes are re-owned to the
   * damage owner so hits are credited to it.
   */
  public static void joined(Entity entity) {
    Resolution ctx = CURRENT.get();
    if (ctx == null) {
      return;
    }
    // Attribute projectiles and Wind slashes spawned during a cast to the
    // damage owner, then bind native spell damage to the entity.
    if (entity instanceof Projectile projectile) {
      projectile.setOwner(ctx.damageOwner());
    }
    if (entity instanceof WindSlashAccess slash) {
      slash.briraRex$owner(ctx.damageOwner());
    }
    // Every entity seen during a cast gets the cast context for native damage, not only
    // projectiles and slashes.
    NativeSpellDamage.bind(entity, ctx.context());
  }

  private WindNativeAction() {
  }
}
