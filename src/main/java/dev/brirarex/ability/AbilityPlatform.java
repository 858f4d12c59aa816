/*
 * Scales a chant length by the actor's cast-speed effect, measured as the ratio of Fireball's
 * effective cast time to its base cast time at level 1.
 */
package dev.brirarex.ability;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraft.world.entity.LivingEntity;

public final class AbilityPlatform {
    public static int chant(LivingEntity actor, int ticks) {
        AbstractSpell reference = SpellRegistry.FIREBALL_SPELL.get();
        // Example: 40 ticks with effective 15 over base 20 gives 30. A zero base cast time divides
        // by 1.
        return Math.max(0, Math.round((float) ticks * reference.getEffectiveCastTime(1, actor) / Math.max(1, reference.getCastTime(1))));
    }

    private AbilityPlatform() {}
}
