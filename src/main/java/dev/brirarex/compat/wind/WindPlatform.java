/*
 * Serves native Wind casts: it plays a wind burst sound and tells a player's client that a spell
 * was cast. It also rescales the effect that a tailwind or wind_jump cast has just applied by the
 * resolution's duration factor.
 */
package dev.brirarex.compat.wind;

import dev.brirarex.bridge.Resolution;
import dev.brirarex.casting.EffectResources;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.network.casting.OnClientCastPacket;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import net.raptorzizi.wind_spellbooks.registries.ModMobEffectRegistry;

/** Wind's platform-specific networking, sound, and status fixtures. */
public final class WindPlatform {
  public static void pushSound(ServerLevel world, Vec3 pos) {
    // A null player means the sound goes to everyone nearby; volume 3, pitch .7.
    world.playSound(null, pos.x, pos.y, pos.z, SoundEvents.WIND_CHARGE_BURST.value(),
        SoundSource.PLAYERS, 3, .7f);
  }

  public static void clientCast(LivingEntity actor, AbstractSpell spell, int level,
      ICastData data) {
    // Only server players get the client-cast packet; other living actors are skipped.
    if (actor instanceof ServerPlayer player) {
      PacketDistributor.sendToPlayer(player, new OnClientCastPacket(
          spell.getSpellId(), level, CastSource.NONE, data));
    }
  }

  public static void scaleEffects(LivingEntity actor, Resolution ctx) {
    // Only tailwind and wind_jump have an effect to rescale; any other spell path ends at null.
    Holder<MobEffect> effect = switch (ctx.definition().spellId().getPath()) {
      case "tailwind" -> ModMobEffectRegistry.TAILWIND;
      case "wind_jump" -> MobEffects.SLOW_FALLING;
      default -> null;
    };
    // A duration factor of 1 would leave the effect as is, so it is skipped.
    if (effect == null || ctx.duration() == 1) {
      return;
    }
    MobEffectInstance old = actor.getEffect(effect);
    // If the cast did not leave the effect on the actor, there is nothing to scale.
    if (old == null) {
      return;
    }
    // Removing first lets a shorter scaled duration replace the old instance instead of being
    // merged with it.
    actor.removeEffect(effect);
    // Old duration times the factor goes through EffectResources.ticks, e.g. 200 ticks with factor
    // 2 passes 400. Amplifier and the ambient, visible and icon flags are kept, and the caster is
    // the source.
    actor.addEffect(new MobEffectInstance(effect,
        EffectResources.ticks(old.getDuration() * ctx.duration()), old.getAmplifier(),
        old.isAmbient(), old.isVisible(), old.showIcon()), ctx.caster());
  }

  private WindPlatform() {
  }
}
