package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.arsconflux.api.casting.ActiveCastProvider;
import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.casting.CastRejection;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.brirarex.api.SpellExpressionCost;
import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.glyph.AbstractBridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;
import dev.brirarex.network.ChantStatePayload;
import dev.brirarex.platform.ClientPackets;
import dev.brirarex.platform.Locations;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Casting callbacks for Ars casts holding bridged glyphs or forms: each Iron's spell in a released
 * cast goes on Iron's cooldown, split per shot; a cast is refused while one of them still cools
 * down; and a cast chants for its spells' cast time first. Native self glyphs chant too; their
 * cooldowns are left to Iron's own pipeline.
 */
public final class BridgeCasting implements ActiveCastProvider {
    public static void register() {
        ActiveCasts.register(Locations.id("irons_nouveau:bridged_glyphs"), new BridgeCasting());
    }

    /** The cost headers of a bridged part, or null for any other part. */
    private static SpellExpressionCost adapter(AbstractSpellPart part) {
        if (part instanceof NativeFormAugment form) return form.adapter();
        if (part instanceof AbstractBridgeGlyph glyph) return glyph.definition().adapter();
        return null;
    }

    @Override
    public boolean supports(Spell spell) {
        return ArsSpellAccess.parts(spell).stream().anyMatch(part -> adapter(part) != null);
    }

    /** Iron's cooldowns are a player's, and only while the config and the library keep cooldowns. */
    private static ServerPlayer cooling(LivingEntity actor) {
        return actor instanceof ServerPlayer player && SpellLevelConfig.cooldownsEnabled()
                && ActiveCasts.cooldownsEnabled(actor) ? player : null;
    }

    @Override
    public CastRejection rejection(ActiveCastRequest request) {
        ServerPlayer player = cooling(request.caster());
        if (player == null) return null;
        // Rejects on the first spell, in recipe order, that still has time left.
        var cooldowns = MagicData.getPlayerMagicData(player).getPlayerCooldowns();
        for (AbstractSpell spell : RecastCooldowns.occurrences(List.of(request.spell()), player).keySet()) {
            long left = cooldowns.getCooldownRemaining(spell.getSpellId(), player.level().getGameTime());
            if (left > 0) return CastRejection.cooldown(Component.translatable(spell.getComponentId()), left);
        }
        return null;
    }

    @Override
    public void released(ActiveCastRequest request, List<Spell> recipes) {
        ServerPlayer player = cooling(request.caster());
        if (player == null) return;
        for (Map.Entry<AbstractSpell, Integer> entry : RecastCooldowns.occurrences(recipes, player).entrySet())
            RecastCooldowns.add(player, entry.getKey(), CastSource.NONE, entry.getValue());
    }

    /**
     * The longest chant of the bridged parts: each adapter's chant over its spell's cast time, which
     * only a LONG cast has. Levels are read as RecastCooldowns.occurrences reads them.
     */
    @Override
    public int chantTicks(ActiveCastRequest request) {
        LivingEntity caster = request.caster();
        List<AbstractSpellPart> parts = ArsSpellAccess.parts(request.spell());
        int action = 0;
        int longest = 0;
        for (int i = 0; i < parts.size(); i++) {
            AbstractSpellPart part = parts.get(i);
            if (!(part instanceof AbstractAugment)) action = i;
            SpellExpressionCost adapter = adapter(part);
            ResourceLocation id = BoundSpellSupport.ironSpell(part);
            AbstractSpell spell = SpellRegistry.getSpell(id);
            if (adapter == null || spell == SpellRegistry.none()) continue;
            int level = SpellLevels.resolve(caster, id, request.spell().getAugments(action, caster));
            int ticks = spell.getCastType() == CastType.LONG ? spell.getEffectiveCastTime(level, caster) : 0;
            longest = Math.max(longest, adapter.chantTicks(spell, level, caster, ticks));
        }
        return longest;
    }

    /** The chanting player's HUD follows the chant. */
    @Override
    public void chant(ActiveCastRequest request, UUID token, int duration, int remaining) {
        if (request.caster() instanceof ServerPlayer player)
            ClientPackets.chant(player, new ChantStatePayload(token, duration, remaining));
    }
}
