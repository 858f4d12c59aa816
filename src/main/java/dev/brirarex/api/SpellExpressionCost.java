package dev.brirarex.api;

import dev.brirarex.casting.RecastCooldowns;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;

/**
 * Cost headers of an expression cast. Implementations may override any of them.
 */
public interface SpellExpressionCost {

    /** Mana cost. Default: the spell's {@code getManaCost} floored at zero. */
    default int manaCost(AbstractSpell spell, int level, LivingEntity caster) {
        // Floored so a negative getManaCost result becomes 0. For example, -5 gives 0 and 30 stays
        // 30.
        return Math.max(0, spell.getManaCost(level));
    }

    /** Chant ticks; default: the given ticks unchanged. */
    default int chantTicks(AbstractSpell spell, int level, LivingEntity caster, int vanillaChantTicks) {
        return vanillaChantTicks;
    }

    /** Cooldown in shots; default: {@link RecastCooldowns#shots}. */
    default int cooldownShots(AbstractSpell spell, int level, LivingEntity caster) {
        // Overriding this replaces the recast-cooldown rule for this adapter only.
        return RecastCooldowns.shots(spell, level, caster);
    }
}
