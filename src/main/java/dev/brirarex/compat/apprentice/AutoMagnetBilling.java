/*
 * Records on an actor's persistent data who pays for its Auto Magnet and at what spell level, then
 * charges that payer's mana per use. bind writes a fresh random token, the payer's UUID and the
 * level under one tag, and gives the familiar's billing object the same token and mana account.
 * pay reads the tag back, finds the payer in the server level, and reuses the cached account while
 * the token and caster still match. After clear the tag is gone, so managed returns false and pay
 * refuses.
 */
package dev.brirarex.compat.apprentice;

import dev.brirarex.api.GlyphAccessEvent;
import dev.brirarex.casting.TriggerMana;
import dev.brirarex.platform.Locations;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Persistent payer binding for Auto Magnet. */
public final class AutoMagnetBilling {
    private static final String KEY = "irons_nouveau_auto_magnet";
    private static final ResourceLocation SPELL = Locations.id("apprenticecodex:auto_magnet");
    private static final ResourceLocation GLYPH = Locations.id("irons_nouveau:glyph_native/apprenticecodex/auto_magnet");
    private UUID binding;
    private TriggerMana mana;

    public static void clear(ServerPlayer actor) { actor.getPersistentData().remove(KEY); }
    public static boolean managed(LivingEntity actor) { return actor.getPersistentData().contains(KEY); }

    public static void bind(ServerPlayer actor, Access familiar, TriggerMana account, int level) {
        CompoundTag tag = new CompoundTag();
        UUID token = UUID.randomUUID();
        tag.putUUID("binding", token);
        tag.putUUID("payer", account.caster().getUUID());
        tag.putInt("level", level);
        actor.getPersistentData().put(KEY, tag);
        // The token cached here equals the one in the tag, so pay keeps this account until the
        // actor is bound again.
        familiar.briraRex$billing().binding = token;
        familiar.briraRex$billing().mana = account;
    }

    public boolean pay(LivingEntity recipient, double rawCost) {
        if (!(recipient.level() instanceof ServerLevel world)) return false;
        CompoundTag tag = recipient.getPersistentData().getCompound(KEY);
        if (!tag.hasUUID("binding") || !tag.hasUUID("payer")) return false;
        Entity entity = world.getEntity(tag.getUUID("payer"));
        // The payer is looked up only in the recipient's own server level, so one that is dead or
        // absent there stops the charge.
        if (!(entity instanceof LivingEntity payer) || !payer.isAlive()) return false;
        // The account is rebuilt from the payer alone when none is cached, the payer is a
        // different entity object, or the tag holds a newer token.
        if (mana == null || mana.caster() != payer || !tag.getUUID("binding").equals(binding)) {
            binding = tag.getUUID("binding");
            mana = TriggerMana.of(null, payer);
        }
        // Access is checked on every charge, not only when the binding changes.
        if (!GlyphAccessEvent.allowed(payer, GLYPH, SPELL,
                Math.max(1, tag.getInt("level")), GlyphAccessEvent.Action.RESOLVE)) return false;
        // The cost is rounded up and clamped before the int cast: -3.0 charges 0, 2.1 charges 3,
        // and huge values stop at Integer.MAX_VALUE.
        return mana.triggerAmount((int) Math.min(Integer.MAX_VALUE, Math.ceil(Math.max(0.0, rawCost))), () -> true);
    }

    public interface Access { AutoMagnetBilling briraRex$billing(); }
}
