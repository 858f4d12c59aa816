/*
 * Connects item abilities to the casting framework as an ActiveCastProvider registered under one
 * id. Their cooldowns live in a persistent per-caster store keyed by ability path. Every callback
 * first collects the abilities named by the spell's parts, and a spell is supported only when
 * there is at least one. Before a cast, rejection reports the first ability still cooling down; on
 * release, each ability in the released recipes has its cooldown extended; cooldowns quotes full
 * and remaining times. When the cooldown gate is off, nothing is rejected, extended or quoted.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;
import com.hollingsworth.arsnouveau.api.spell.Spell;

import dev.arsconflux.api.casting.ActiveCastProvider;
import dev.arsconflux.api.casting.ActiveCastRequest;
import dev.arsconflux.api.casting.ActiveCasts;
import dev.arsconflux.api.casting.CastRejection;
import dev.arsconflux.api.casting.CastingTiming;
import dev.arsconflux.api.casting.CooldownQuote;
import dev.arsconflux.api.casting.PersistentCooldowns;
import dev.arsconflux.api.glyph.ArsSpellAccess;
import dev.brirarex.config.SpellLevelConfig;
import dev.brirarex.platform.Locations;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.config.ServerConfigs;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Registers ability availability and persistent cooldowns as casting callbacks. */
public final class AbilityCasting implements ActiveCastProvider {
    /**
     * The store is registered under the same id as the provider, and entries inside it are keyed
     * by ability path.
     */
    private static final PersistentCooldowns.Namespace STORE = PersistentCooldowns.register(
            Locations.id("irons_nouveau:item_abilities"), "irons_nouveau_ability_cooldowns");

    public static void register() {
        ActiveCasts.register(Locations.id("irons_nouveau:item_abilities"), new AbilityCasting());
    }

    /**
     * The EnumSet keeps each ability once, so an ability named by several parts or recipes is
     * checked and extended once. Parts for which IronAbility.of returns null are ignored.
     */
    private static Set<IronAbility> abilities(List<Spell> recipes) {
        EnumSet<IronAbility> result = EnumSet.noneOf(IronAbility.class);
        for (Spell recipe : recipes)
            for (AbstractSpellPart part : ArsSpellAccess.parts(recipe)) {
                IronAbility ability = IronAbility.of(part);
                if (ability != null) result.add(ability);
            }
        return result;
    }

    @Override
    public boolean supports(Spell spell) {
        return !abilities(List.of(spell)).isEmpty();
    }

    @Override
    public boolean chantingEnabled(ActiveCastRequest request) {
        // Chanting is refused for every request this provider handles.
        return false;
    }

    /**
     * All three checks must pass: the mod config, the framework setting for this actor, and, for
     * creative players only, CREATIVE_COOLDOWN. Non-players skip the creative check. A creative
     * player with CREATIVE_COOLDOWN off is never rejected here and never has cooldowns extended.
     */
    private static boolean cooldowns(LivingEntity actor) {
        return SpellLevelConfig.cooldownsEnabled() && ActiveCasts.cooldownsEnabled(actor)
                && (!(actor instanceof Player player) || !player.isCreative() || ServerConfigs.CREATIVE_COOLDOWN.get());
    }

    @Override
    public boolean allowed(ActiveCastRequest request) {
        // Defined through rejection so that both answers always agree.
        return rejection(request) == null;
    }

    @Override
    public CastRejection rejection(ActiveCastRequest request) {
        if (!cooldowns(request.caster())) return null;
        for (IronAbility ability : abilities(List.of(request.spell()))) {
            // Abilities are visited in enum declaration order, so the first one still cooling down
            // supplies the rejection message and its remaining time.
            long left = STORE.remaining(request.caster(), ability.path);
            if (left > 0) return CastRejection.cooldown(
                    Component.translatable("ars_nouveau.glyph_name.glyph_" + ability.path), left);
        }
        return null;
    }

    @Override
    public void released(ActiveCastRequest request, List<Spell> recipes) {
        // Charges every recipe released together, not only the request's spell. Each ability's
        // base cooldown is first passed through the caster's cooldown reduction.
        if (!cooldowns(request.caster())) return;
        for (IronAbility ability : abilities(recipes))
            STORE.extend(request.caster(), ability.path,
                    Utils.applyCooldownReduction(ability.cooldown, request.caster()));
    }

    @Override
    public List<CooldownQuote> cooldowns(ActiveCastRequest request) {
        // Abilities with a zero cooldown are filtered out, so they never appear in the quote list.
        if (!cooldowns(request.caster())) return List.of();
        return abilities(List.of(request.spell())).stream()
                .filter(ability -> ability.cooldown > 0)
                .map(ability -> new CooldownQuote(ability.id(),
                        CastingTiming.cooldownTicks(request.caster(),
                                Utils.applyCooldownReduction(ability.cooldown, request.caster())),
                        STORE.remaining(request.caster(), ability.path)))
                .toList();
    }
}
