// Stand-in for Iron's Spells' io.redspace.ironsspellbooks.capabilities.magic.MagicManager: cooldowns and the per-tick update of running casts.
package io.redspace.ironsspellbooks.capabilities.magic;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.config.ServerConfigs;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class MagicManager {
    /** Continuous spells cast again every this many ticks while channelled. */
    public static final int CONTINUOUS_CAST_TICK_INTERVAL = 10;

    /** The cooldown a cast of this spell puts on the player, after cooldown reduction. */
    public static int getEffectiveSpellCooldown(AbstractSpell spell, Player player, CastSource castSource) {
        return Utils.applyCooldownReduction(spell.getSpellCooldown(), player);
    }

    public void addCooldown(ServerPlayer serverPlayer, AbstractSpell spell, CastSource castSource) {
        if (serverPlayer.isCreative() && !ServerConfigs.CREATIVE_COOLDOWN.get()) return;
        int ticks = getEffectiveSpellCooldown(spell, serverPlayer, castSource);
        MagicData.getPlayerMagicData(serverPlayer).getPlayerCooldowns()
                .addCooldown(spell.getSpellId(), ticks, serverPlayer.level().getGameTime());
    }

    /**
     * Advances the entity's running cast by one tick: the spell ticks, continuous spells cast again every
     * {@link #CONTINUOUS_CAST_TICK_INTERVAL} ticks, and a cast whose time is up completes (a LONG cast fires
     * first, a CONTINUOUS one goes on cooldown). Called after each server tick of an entity that is casting.
     */
    public void tickCast(LivingEntity entity, MagicData data) {
        if (!data.isCasting()) return;
        Level level = entity.level();
        AbstractSpell spell = SpellRegistry.getSpell(data.getCastingSpellId());
        int spellLevel = data.getCastingSpellLevel();
        if (!entity.isAlive() || spell == SpellRegistry.none()) {
            spell.onServerCastComplete(level, spellLevel, entity, data, true);
            return;
        }
        data.handleCastDuration();
        spell.onServerCastTick(level, spellLevel, entity, data);
        if (!data.isCasting()) return;
        int remaining = data.getCastDurationRemaining();
        CastSource source = data.getCastSource();
        if (spell.getCastType() == CastType.CONTINUOUS && remaining > 0
                && remaining % CONTINUOUS_CAST_TICK_INTERVAL == 0 && entity instanceof ServerPlayer player)
            spell.castSpell(level, spellLevel, player, source, false);
        if (remaining > 0) return;
        if (spell.getCastType() == CastType.LONG && entity instanceof ServerPlayer player)
            spell.castSpell(level, spellLevel, player, source, true);
        spell.onServerCastComplete(level, spellLevel, entity, data, false);
        if (spell.getCastType() == CastType.CONTINUOUS && entity instanceof ServerPlayer player)
            addCooldown(player, spell, source);
    }
}
