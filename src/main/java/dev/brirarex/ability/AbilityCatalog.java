/*
 * Registers one Ars glyph for each IronAbility value, using the shared DAGGER projectile for
 * FIERY_DAGGER and a new AbilityGlyph for every other value, then registers the casting provider.
 * PARTS records what was registered and parts hands out an immutable copy. carriers adds DAGGER to
 * the compatible augments of every carrier profile that has a glyph.
 */
package dev.brirarex.ability;

import com.hollingsworth.arsnouveau.api.registry.GlyphRegistry;
import com.hollingsworth.arsnouveau.api.spell.AbstractSpellPart;

import dev.arsconflux.api.projectile.CarrierProfile;
import dev.arsconflux.api.projectile.CarrierRegistry;

import java.util.ArrayList;
import java.util.List;

public final class AbilityCatalog {
    /**
     * Filled only by register, so parts returns an empty list until register has run.
     */
    private static final List<AbstractSpellPart> PARTS = new ArrayList<>();

    public static final AbilityProjectile DAGGER = new AbilityProjectile();

    public static void register() {
        for (IronAbility ability : IronAbility.values()) {
            AbstractSpellPart part = ability == IronAbility.FIERY_DAGGER
                    ? DAGGER
                    : new AbilityGlyph(ability);
            GlyphRegistry.registerSpell(part);
            PARTS.add(part);
        }
        AbilityCasting.register();
    }

    public static List<AbstractSpellPart> parts() {
        return List.copyOf(PARTS);
    }

    public static void carriers() {
        for (CarrierProfile profile : CarrierRegistry.profiles())
            if (profile.glyph() != null) profile.glyph().compatibleAugments.add(DAGGER);
    }

    private AbilityCatalog() {
    }
}
