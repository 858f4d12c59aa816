/*
 * Splits cooldowns for recast spells across their shots. occurrences maps an Ars spell's parts to
 * Iron's spells and their shot counts. add stores the pending release in a thread-local around
 * addCooldown, so that adjust, when called on that thread for the same player, spell and source,
 * divides the native cooldown by the shot count. Other cooldowns are only timed through
 * CastingTiming when they are managed elsewhere.
 */
package dev.brirarex.casting;

import com.hollingsworth.arsnouveau.api.spell.AbstractAugment;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.arsconflux.api.casting.CastingTiming;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.brirarex.compat.apprentice.EquipmentCooldowns;
import dev.brirarex.glyph.AbstractBridgeGlyph;
import dev.brirarex.glyph.BridgeGlyph;
import dev.brirarex.glyph.NativeFormAugment;

import io.redspace.ironsspellbooks.api.magic.MagicHelper;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Splits cooldowns across the shots of recast spells such as Flaming Barrage and Eldritch Blast. */
public final class RecastCooldowns {
    private RecastCooldowns() {
    }

    private record Release(ServerPlayer player, AbstractSpell spell, CastSource source, int shots) {
    }

    /**
     * The value is set only while add runs, and an outer value is put back afterwards, so nested
     * adds on one thread do not leak into each other.
     */
    private static final ThreadLocal<Release> RELEASE = new ThreadLocal<>();

    public static int shots(AbstractSpell spell, int level, LivingEntity caster) {
        String id = spell.getSpellId();
        // Only these two spell ids use their recast count. The max keeps a zero or negative recast
        // count from giving zero shots.
        return id.equals("irons_spellbooks:flaming_barrage") || id.equals("irons_spellbooks:eldritch_blast")
                ? Math.max(1, spell.getRecastCount(level, caster))
                : 1;
    }

    public static Map<AbstractSpell, Integer> occurrences(List<Spell> spells, LivingEntity caster) {
        var result = new LinkedHashMap<AbstractSpell, Integer>();
        for (var spell : spells) {
            // Holds the index of the latest non-augment part. The augments of that action
            // therefore set the level of each part that follows it.
            int action = 0;
            List<AbstractSpellPart> parts = ArsSpellAccess.parts(spell);
            for (int i = 0; i < parts.size(); i++) {
                var part = parts.get(i);
                // Native-self bridge glyphs are skipped entirely and do not move the action index.
                if (part instanceof AbstractBridgeGlyph bridge && bridge.nativeSelf()) continue;
                if (!(part instanceof AbstractAugment)) action = i;
                ResourceLocation id = BoundSpellSupport.ironSpell(part);
                var occurrence = id != null ? SpellRegistry.getSpell(id) : SpellRegistry.none();
                if (occurrence == SpellRegistry.none()) continue;
                int level = SpellLevels.resolve(caster, id, spell.getAugments(action, caster));
                int shots = part instanceof NativeFormAugment form
                        ? form.adapter().cooldownShots(occurrence, level, caster)
                        : part instanceof BridgeGlyph bridge
                        ? bridge.definition().adapter().cooldownShots(occurrence, level, caster)
                        : shots(occurrence, level, caster);
                // When a spell appears more than once, the smallest shot count wins; for example,
                // 3 and 5 keep 3. The map keeps the order in which spells are first seen.
                result.merge(occurrence, shots, Math::min);
            }
        }
        return result;
    }

    /** Cooldown per shot, rounded up. */
    public static int perShot(int cooldown, int shots) {
        // Ceiling division; for example, a cooldown of 100 over 3 shots gives (100+2)/3 = 34. The
        // long cast avoids overflow near Integer.MAX_VALUE. A non-positive cooldown is returned as
        // it is, and shots below 1 count as 1.
        return cooldown <= 0 ? cooldown
                : (int) (((long) cooldown + Math.max(1, shots) - 1) / Math.max(1, shots));
    }

    public static void add(ServerPlayer player, AbstractSpell spell, CastSource source, int shots) {
        // Edge spells get no cooldown through this path at all.
        if (EquipmentCooldowns.edge(spell)) return;
        var previous = RELEASE.get();
        RELEASE.set(new Release(player, spell, source, shots));
        try {
            MagicHelper.MAGIC_MANAGER.addCooldown(player, spell, source);
        } finally {
            if (previous == null) RELEASE.remove();
            else RELEASE.set(previous);
        }
    }

    public static int adjust(AbstractSpell spell, Player player, CastSource source, int nativeCooldown) {
        var release = RELEASE.get();
        // Identity checks make sure only the cooldown being applied by add is split.
        if (release != null && release.player() == player && release.spell() == spell
                && release.source() == source)
            return CastingTiming.cooldownTicks(player, perShot(nativeCooldown, release.shots()));
        // With no matching release, managed spells still get CastingTiming, but on the full native
        // cooldown.
        if (player instanceof ServerPlayer server
                && (NativeSelfCasts.managedCooldown(spell, server)
                || EquipmentCooldowns.managed(spell, server)))
            return CastingTiming.cooldownTicks(player, nativeCooldown);
        return nativeCooldown;
    }
}
