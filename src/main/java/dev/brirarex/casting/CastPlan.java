package dev.brirarex.casting;

import net.minecraft.resources.ResourceLocation;

/**
 * What a cast session runs: the glyph and Iron's spell, the resolved level and native power, the
 * augment modifiers, and the number of ticks before the session expires.
 */
public record CastPlan(ResourceLocation glyphId, ResourceLocation spellId, int spellLevel,
        float nativePower, CastModifiers modifiers, int ticks) {
}
