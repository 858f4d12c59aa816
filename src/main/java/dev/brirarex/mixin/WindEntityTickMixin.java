package dev.brirarex.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import dev.arsconflux.api.context.CastContext;
import dev.arsconflux.api.damage.NativeSpellDamage;
import dev.arsconflux.api.damage.SpellPower;
import dev.brirarex.casting.EffectResources;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

/**
 * Runs the ticks of managed persistent Wind entities inside their spell power profile and
 * cast context. The context attached to the entity is used when there is one, otherwise a
 * detached context is built from the profile.
 */
@Pseudo
@Mixin(
    targets = {
        "net.raptorzizi.wind_spellbooks.entity.spells.tornado.TornadoEntity",
        "net.raptorzizi.wind_spellbooks.entity.spells.almighty_push.AlmightyPushEntity",
        "net.raptorzizi.wind_spellbooks.entity.spells.iron_slash.IronSlashEntity"
    },
    remap = false)
public abstract class WindEntityTickMixin {
  @WrapMethod(method = {"tick", "m_8119_"}, remap = false)
  private void briraRex$windTick(Operation<Void> original) {
    Entity entity = (Entity) (Object) this;
    // Unmanaged entities tick unchanged. So do managed ones without a power profile.
    if (!EffectResources.managed(entity)) {
      original.call();
      return;
    }

    SpellPower.Profile profile = SpellPower.profile(entity);
    if (profile == null) {
      original.call();
      return;
    }

    var attached = NativeSpellDamage.context(entity);
    // The attached context wins. Otherwise a detached context carries the profile's caster,
    // executor and damage owner.
    var context = attached != null
        ? attached
        : CastContext.detached(profile.caster(), null, null)
        .withExecutor(profile.executor())
        .withDamageOwner(profile.damageOwner());
    // SpellPower.tick is outermost, then the damage context with the profile's schools, with the
    // original tick innermost. The null only satisfies the supplier.
    SpellPower.tick(entity, () -> NativeSpellDamage.during(
        context,
        profile.schools(),
        () -> {
          original.call();
          return null;
        }));
  }
}
