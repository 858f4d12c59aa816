// Replaces the dev.arsconflux.api library's ActiveCastProvider (a working stand-in): a mod's say over casts of its spells.
package dev.arsconflux.api.casting;

import com.hollingsworth.arsnouveau.api.spell.Spell;

import java.util.List;
import java.util.UUID;

public interface ActiveCastProvider {
    /** Whether this provider has a say over the spell. */
    boolean supports(Spell spell);

    default boolean chantingEnabled(ActiveCastRequest request) {
        return true;
    }

    default boolean allowed(ActiveCastRequest request) {
        return rejection(request) == null;
    }

    /** Why the cast is refused, or null when it may go ahead. */
    default CastRejection rejection(ActiveCastRequest request) {
        return null;
    }

    /** Called once the cast went off, with every recipe that was released. */
    default void released(ActiveCastRequest request, List<Spell> recipes) {
    }

    default List<CooldownQuote> cooldowns(ActiveCastRequest request) {
        return List.of();
    }

    /** Ticks the cast chants before it goes off (when chanting is enabled); the library holds it that long. */
    default int chantTicks(ActiveCastRequest request) {
        return 0;
    }

    /** A chant of the cast starts ({@code remaining == duration}) or ends, done or cancelled ({@code remaining == 0}). */
    default void chant(ActiveCastRequest request, UUID token, int duration, int remaining) {
    }
}
