// Replaces the dev.arsconflux.api library's GlyphIcon (a working stand-in): the texture a glyph item shows.
package dev.arsconflux.api.glyph;

import net.minecraft.resources.ResourceLocation;

public record GlyphIcon(ResourceLocation texture) {
    /** An icon showing that texture, or null without one. */
    public static GlyphIcon texture(ResourceLocation texture) {
        return texture == null ? null : new GlyphIcon(texture);
    }
}
