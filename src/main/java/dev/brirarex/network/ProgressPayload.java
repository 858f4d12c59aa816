package dev.brirarex.network;

import dev.brirarex.progression.CraftedSpells;

/**
 * Payload that carries a {@link CraftedSpells} state.
 */
public record ProgressPayload(CraftedSpells data) {
}
