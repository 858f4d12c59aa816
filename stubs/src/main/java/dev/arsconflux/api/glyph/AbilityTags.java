// Replaces the dev.arsconflux.api library's AbilityTags (a working stand-in): what kind of action a glyph performs.
package dev.arsconflux.api.glyph;

public enum AbilityTags {
    UTILITY, SELF, PLAYER_ONLY
}
