// Replaces the dev.arsconflux.api library's GlyphAbilities (a working stand-in): declared ability tags per glyph.
package dev.arsconflux.api.glyph;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class GlyphAbilities {
    private static final Map<ResourceLocation, Set<AbilityTags>> TAGS = new ConcurrentHashMap<>();

    /** Adds the tags to the glyph's declared set. */
    public static void declare(ResourceLocation glyph, Set<AbilityTags> tags) {
        if (glyph == null || tags == null || tags.isEmpty()) return;
        TAGS.merge(glyph, Set.copyOf(EnumSet.copyOf(tags)), (a, b) -> {
            EnumSet<AbilityTags> all = EnumSet.copyOf(a);
            all.addAll(b);
            return Set.copyOf(all);
        });
    }

    /** The glyph's declared tags (empty when none). */
    public static Set<AbilityTags> tags(ResourceLocation glyph) {
        return glyph == null ? Set.of() : TAGS.getOrDefault(glyph, Set.of());
    }

    private GlyphAbilities() {
    }
}
